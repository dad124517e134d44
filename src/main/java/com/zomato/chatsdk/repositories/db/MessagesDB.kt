/*
 * Room database with one table of failed messages, reached through failedMessageDao. The companion
 * holds a nullable shared instance and three migrations that step an existing version 1 file up to
 * version 4 by adding TEXT columns.
 */
package com.zomato.chatsdk.repositories.db

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

import com.zomato.chatsdk.chatsdk.FailedMessageDao
import com.zomato.chatsdk.repositories.data.FailedMessageEntity

/**
 * Version 4 has to be the end of the chain 1→2→3→4 below; exportSchema false stops Room writing
 * schema JSON at build time.
 */
@Database(entities = [FailedMessageEntity::class], version = 4, exportSchema = false)
abstract class MessagesDB : RoomDatabase() {
    abstract fun failedMessageDao(): FailedMessageDao

    companion object {
        var instance: MessagesDB? = null

        @JvmField
        val MIGRATION_1_2: Migration = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // ADD COLUMN with no default and no NOT NULL leaves every existing row holding
                // null in the new column.
                database.execSQL("ALTER TABLE failed_message_entity ADD COLUMN replyMessage TEXT")
            }
        }

        @JvmField
        val MIGRATION_2_3: Migration = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE failed_message_entity ADD COLUMN sendMessageClientInfo TEXT")
            }
        }

        @JvmField
        val MIGRATION_3_4: Migration = object : Migration(3, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE failed_message_entity ADD COLUMN clientImage TEXT")
                database.execSQL("ALTER TABLE failed_message_entity ADD COLUMN clientName TEXT")
            }
        }
    }
}
