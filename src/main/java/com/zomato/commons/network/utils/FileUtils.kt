package com.zomato.commons.network.utils

import java.io.File

object FileUtils {

    /**
     * Deletes the directory and everything under it. Returns false if something stayed.
     */
    @JvmStatic
    fun deleteDirectory(directory: File): Boolean = directory.deleteRecursively()
}
