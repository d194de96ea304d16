/*
 * Creates and resets the app's SQLite schema. onCreate runs each CREATE statement in TABLES in
 * list order. onUpgrade reads the table names from sqlite_master, drops every one except
 * android_metadata, then calls onCreate. onDowngrade takes the same route, so any version change
 * ends with a freshly created, empty schema. The init block runs at construction, before
 * SQLiteOpenHelper has opened the file.
 */
package velrato.android.virtuagym.domain.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionTable
import velrato.android.activity_core.domain.db.activityheartratesession.ActivityHeartRateSessionTable
import velrato.android.activity_core.domain.db.activityinstruction.ActivityInstructionTable
import velrato.android.activity_core.domain.db.elralor.ElraLorTable
import velrato.android.activity_core.domain.db.planinstance.PlanInstanceTable
import velrato.android.coaching.domain.db.client.CoachClientTable
import velrato.android.coaching.domain.db.medical.MedicalInfoTable
import velrato.android.coaching.domain.db.note.MemberNoteTable
import velrato.android.common.data.db.DatabaseHolder
import velrato.android.features.achievements.domain.model.achievementdefinition.AchievementDefinitionTable
import velrato.android.features.achievements.domain.model.achievementinstance.AchievementInstanceTable
import velrato.android.features.habits.domain.db.habit.HabitTable
import velrato.android.features.vod.domain.db.VideoOnDemandTable

/**
 * The app's SQLite database. Creating it registers it as the app database
 * ([DatabaseHolder]), which every repository, data mapper and operation writes to.
 *
 * Booleans are INTEGER 0/1, timestamps INTEGER (as the mappers write them), JSON lists TEXT.
 */
class FitnessDatabase(context: Context, name: String) : SQLiteOpenHelper(context, name, null, VERSION) {

    /**
     * Registration happens in the constructor, so DatabaseHolder points at this helper as soon as
     * it is built, before the file is first opened. Building a second helper replaces the earlier
     * reference.
     */
    init {
        DatabaseHolder.openHelper = this
    }

    /**
     * SQLiteOpenHelper calls this only when the file has no schema yet, inside its own
     * transaction. If any statement throws, the whole creation is rolled back rather than leaving
     * some tables half made.
     */
    override fun onCreate(db: SQLiteDatabase) {
        // The statements run one at a time because execSQL runs a single SQL statement per call.
        for (statement in TABLES) {
            db.execSQL(statement)
        }
    }

    /**
     * The local data is a cache of the server's: an upgrade drops every table and the next sync
     * fills them again.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // The names come from sqlite_master rather than TABLES, so tables left from any earlier
        // schema are dropped as well, even ones no longer listed. The NOT LIKE filter skips tables
        // reserved to SQLite, such as sqlite_sequence, which AUTOINCREMENT columns create and
        // which cannot be dropped.
        val cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = ? AND name NOT LIKE ?",
                arrayOf("table", "sqlite_%"))
        // All names are collected, and the cursor closed, before any DROP runs, so the schema is
        // not changed while the query over it is still being read.
        val tables = ArrayList<String>()
        // use closes the cursor even if reading a row throws.
        cursor.use {
            while (it.moveToNext()) {
                // Column 0 is the name column, the only one selected.
                tables.add(it.getString(0))
            }
        }
        for (table in tables) {
            // android_metadata holds the locale that Android's SQLiteDatabase creates and reads
            // itself, so only the app's own tables are dropped.
            if (table != "android_metadata") {
                // Dropping a table also drops its indexes and triggers, so onCreate starts from a
                // schema holding nothing but android_metadata and SQLite's internal tables.
                db.execSQL("DROP TABLE IF EXISTS $table")
            }
        }
        // Recreating in the same call keeps the drop and the create inside the transaction
        // SQLiteOpenHelper opened for the upgrade. A failing CREATE therefore rolls back to the
        // old tables instead of leaving an empty database.
        onCreate(db)
    }

    override fun onDowngrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // SQLiteOpenHelper's own onDowngrade throws. Routing it here means a file written at a
        // higher version, for example 2 opened with VERSION 1, is wiped and recreated instead of
        // failing to open.
        onUpgrade(db, oldVersion, newVersion)
    }

    companion object {

        /**
         * SQLiteOpenHelper stores this in the file's user_version. onCreate only runs for a new
         * file, so a changed table definition, here or in a *Table object, reaches existing
         * installs only when VERSION changes and triggers the full reset.
         */
        const val VERSION = 1

        /**
         * Tables whose domain keeps its own definition (a *Table object) are taken from there.
         */
        val TABLES = listOf(
                "CREATE TABLE user_info (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id INTEGER UNIQUE, " +
                        "email TEXT, username TEXT, modified INTEGER)",
                "CREATE TABLE club (id INTEGER PRIMARY KEY, superclub_id INTEGER, url_id TEXT, name TEXT, " +
                        "facebook_page TEXT, pro_link TEXT, description TEXT, logo TEXT, print_logo TEXT, " +
                        "domain TEXT, logobg TEXT, colour INTEGER, gradient_start INTEGER, gradient_end INTEGER, " +
                        "info_link TEXT, android_application_id TEXT, ios_app_id TEXT, hours_notes TEXT, " +
                        "country_code TEXT, currency_sign TEXT, street_name TEXT, zipcode TEXT, city TEXT, " +
                        "website TEXT, email TEXT, phone TEXT, location TEXT, accent_color INTEGER, " +
                        "formatted_address TEXT, lang TEXT, club_info_cover_image TEXT, portal_group_id INTEGER, " +
                        "hours TEXT, services TEXT, affiliate_shop_link TEXT, is_nonfitness INTEGER, " +
                        "is_freemium_coaching INTEGER, coach_membership_type TEXT, " +
                        "coach_membership_max_clients INTEGER)",
                "CREATE TABLE club_feature (_id INTEGER PRIMARY KEY AUTOINCREMENT, club_id INTEGER, " +
                        "feature TEXT, enabled INTEGER, UNIQUE(club_id, feature))",
                "CREATE TABLE club_subscribed_content (_id INTEGER PRIMARY KEY AUTOINCREMENT, club_id INTEGER, " +
                        "content_club_id INTEGER, content_type TEXT, UNIQUE(club_id, content_club_id, content_type))",
                "CREATE TABLE club_member (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id INTEGER, club_id INTEGER, " +
                        "super_club_id INTEGER, member_id INTEGER, external_id TEXT, role TEXT, status TEXT, " +
                        "active INTEGER, UNIQUE(user_id, club_id))",
                "CREATE TABLE custom_home_screen_settings (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "club_id INTEGER UNIQUE, settings TEXT)",
                "CREATE TABLE navigation_item (_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER, club_id INTEGER, " +
                        "position INTEGER, home_screen_label TEXT, home_screen_picture TEXT, " +
                        "item_background_color TEXT, app_link TEXT, web_link_authentication_method TEXT, " +
                        "UNIQUE(club_id, id))",
                "CREATE TABLE banner (id INTEGER PRIMARY KEY, club_id INTEGER, title TEXT, image TEXT, link TEXT, " +
                        "app_link TEXT, app_link_data TEXT, valid_from INTEGER, valid_till INTEGER, " +
                        "created INTEGER, deleted INTEGER DEFAULT 0)",
                "CREATE TABLE club_goal (_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER, club_id INTEGER, " +
                        "name TEXT, description TEXT, image TEXT, active INTEGER, UNIQUE(club_id, id))",
                "CREATE TABLE club_event (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER UNIQUE, " +
                        "club_id INTEGER, activity_id INTEGER, title TEXT, start INTEGER, end INTEGER, " +
                        "instructor TEXT, location TEXT, joined INTEGER, attendees INTEGER, max_attendees INTEGER, " +
                        "deleted INTEGER DEFAULT 0)",
                "CREATE TABLE checkin_barcode (_id INTEGER PRIMARY KEY AUTOINCREMENT, value TEXT, type TEXT, " +
                        "name TEXT, timestamp INTEGER, UNIQUE(value, type))",
                "CREATE TABLE body_metric (_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER, user_id INTEGER, " +
                        "key TEXT, type TEXT, value REAL, timestamp INTEGER, date INTEGER, dirty INTEGER DEFAULT 0, " +
                        "deleted INTEGER DEFAULT 0)",
                "CREATE TABLE body_metric_definition (_id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT UNIQUE, " +
                        "name TEXT, unit TEXT, type TEXT, min REAL, max REAL, decimals INTEGER, category TEXT, " +
                        "read_only INTEGER DEFAULT 0, requires_pro INTEGER DEFAULT 0, " +
                        "position INTEGER)",
                "CREATE TABLE food_definition (_id INTEGER PRIMARY KEY AUTOINCREMENT, remote_id INTEGER, " +
                        "remote_url TEXT, name TEXT, brand TEXT, kcal REAL, protein REAL, carbs REAL, fat REAL, " +
                        "modified INTEGER, dirty INTEGER DEFAULT 0)",
                "CREATE TABLE food_portion (_id INTEGER PRIMARY KEY AUTOINCREMENT, portion_id INTEGER, " +
                        "food_id TEXT, local_food_id INTEGER, name TEXT, amount REAL, weight REAL, " +
                        "timestamp_edit INTEGER, timestamp_deleted INTEGER DEFAULT 0, dirty INTEGER DEFAULT 0)",
                "CREATE TABLE food_instance (_id INTEGER PRIMARY KEY AUTOINCREMENT, inst_id INTEGER, food_id TEXT, " +
                        "local_food_id INTEGER, date INTEGER, timestamp_edit INTEGER, portion_id INTEGER, " +
                        "local_portion_id INTEGER, amount REAL, eaten INTEGER, eattime INTEGER, weight REAL, " +
                        "deleted INTEGER DEFAULT 0, dirty INTEGER DEFAULT 0, client_id TEXT)",
                "CREATE TABLE food_plan (_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER, diet_id TEXT, " +
                        "user_id INTEGER, pref_weight REAL, calories INTEGER, protein INTEGER, fats INTEGER, " +
                        "carbs INTEGER, daily_need INTEGER, start_date INTEGER, end_date INTEGER, workhours INTEGER, " +
                        "workdays INTEGER, sleeptime INTEGER, active_type INTEGER, work_type INTEGER, " +
                        "dirty INTEGER DEFAULT 0, timestamp_created INTEGER, timestamp_edit INTEGER)",
                "CREATE TABLE fitgroup (_id INTEGER PRIMARY KEY AUTOINCREMENT, group_id INTEGER UNIQUE, name TEXT, " +
                        "avatar TEXT, description TEXT, joined INTEGER DEFAULT 0, pending_invitation INTEGER DEFAULT 0, " +
                        "nr_members INTEGER DEFAULT 0, is_public INTEGER DEFAULT 0, club_id INTEGER)",
                "CREATE TABLE notification (_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER UNIQUE, type TEXT, " +
                        "message TEXT, image TEXT, extras TEXT, timestamp INTEGER, is_read INTEGER DEFAULT 0, " +
                        "is_seen INTEGER DEFAULT 0, is_opened INTEGER DEFAULT 0)",
                "CREATE TABLE recent_search (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id INTEGER, type TEXT, " +
                        "query TEXT, item_id INTEGER, name TEXT, image TEXT, timestamp INTEGER)",
                "CREATE TABLE social_update (_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER UNIQUE, " +
                        "author_id INTEGER, message_id INTEGER, is_message INTEGER, is_blockable INTEGER, " +
                        "json TEXT, timestamp INTEGER)",
                "CREATE TABLE training_session (_id INTEGER PRIMARY KEY AUTOINCREMENT, guid TEXT UNIQUE, " +
                        "user_id INTEGER, perform_date TEXT, dirty INTEGER DEFAULT 0, timestamp_created INTEGER, " +
                        "timestamp_updated INTEGER, timestamp_deleted INTEGER, timestamp_completed INTEGER)",
                "CREATE TABLE training_session_activity (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "training_session_guid TEXT, local_id INTEGER, remote_id INTEGER)",
                ActivityTable.CREATE_TABLE,
                ActivityDefinitionTable.CREATE_TABLE,
                ActivityInstructionTable.CREATE_TABLE,
                ActivityHeartRateSessionTable.CREATE_TABLE,
                ElraLorTable.CREATE_TABLE,
                PlanInstanceTable.CREATE_TABLE,
                CoachClientTable.CREATE_TABLE,
                MemberNoteTable.CREATE_TABLE,
                MedicalInfoTable.CREATE_TABLE,
                HabitTable.CREATE_TABLE,
                AchievementDefinitionTable.CREATE_TABLE,
                AchievementInstanceTable.CREATE_TABLE,
                VideoOnDemandTable.CREATE_TABLE
        )
    }
}
