package com.ttlock.ttlock_flutter.model;

/**
 * The model a {@link CommandObj} carries with its command. CommandObj only holds it, checks it for
 * null and prints it, so it has no members of its own yet.
 */
public class TtlockModel {
}
