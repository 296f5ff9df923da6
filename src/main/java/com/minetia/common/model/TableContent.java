/*
 * Defines the local database schema for a set of synced tables as string constants, and turns each
 * table's sync column list into a comma-separated field string. Each nested class holds one
 * table's name, its column names, an ALL_COLUMNS list, one or more sync column lists and a CREATE
 * TABLE statement built from those same constants, so changing a column constant changes both the
 * schema and every list that uses it. The two lookup methods at the top map a table name to that
 * table's sync array or sync field string by exact string comparison. The field strings are built
 * on each call through the shared arrayToString joiner. getSyncTables lists exactly the nine names
 * both lookups match, and getAllTables adds tb_sync_ids, which neither lookup matches.
 */
package com.minetia.common.model;

/**
 * Every member is static, so callers reach the names, lists and lookups through the class itself.
 */
public class TableContent {
    // Util function
    private static String arrayToString(String[] arrays) {
        // Returned unchanged when the array has no elements, so an empty array yields an empty
        // string rather than null.
        String s="";
        StringBuffer stringBuffer = new StringBuffer();
        // A null array fails here with a NullPointerException before any joining starts.
        if (arrays.length != 0) {
            // Each element except the last gets a trailing comma and the last is appended bare, so
            // {"sync_id","user_id"} becomes "sync_id,user_id", with no trailing comma and no
            // spaces.
            for (int i = 0; i < arrays.length; i++) {
                // A null element is concatenated as the text null instead of causing a failure.
                String temp = arrays[i] + ",";
                if(i == arrays.length-1)
                    temp = arrays[i];
                stringBuffer.append(temp);
            }
            s = stringBuffer.toString();
            return s;
        }
        return s;
    }

    /**
     * Builds a new array on each call, so a caller may change it without affecting later calls;
     * the share_party_label name comes from SHARE_LABEL.PARTY_NAME, and tb_sync_ids is not
     * included.
     */
    public static String[] getSyncTables() {
        String[] result = {TB_ITEMS.NAME, TB_LABEL.NAME, TB_MAPPING.NAME, SHARE_LABEL.NAME, SHARE_USER.NAME, TB_USER_HABITS.NAME, TB_LABEL_GROUP.NAME, TB_GROUP_LABEL_MAPPING.NAME, SHARE_LABEL.PARTY_NAME};
        return result;
    }

    /**
     * Same names as getSyncTables plus tb_sync_ids, which has no sync column list and no
     * syncFields method of its own.
     */
    public static String[] getAllTables() {
        String[] result = {TB_ITEMS.NAME, TB_LABEL.NAME, TB_MAPPING.NAME, SHARE_LABEL.NAME, SHARE_USER.NAME, TB_USER_HABITS.NAME, TB_SYNC_ID.NAME, TB_LABEL_GROUP.NAME, TB_GROUP_LABEL_MAPPING.NAME, SHARE_LABEL.PARTY_NAME};
        return result;
    }


    /**
     * Returns the table class's own static array rather than a copy, so writing into the result
     * changes that list for every later caller. Matching uses equals, which is case-sensitive, and
     * it is called on the argument, so a null name throws a NullPointerException. For an unknown
     * name no branch matches and the method returns null.
     */
    public static String[] getSyncSetByTable(String table) {
        String[] syncSet = null;

        // share_party_label is a second name inside SHARE_LABEL that maps to SYNC_PARTY_COLUMNS.
        // For share_user, the list returned is SYNC_FILTER_COLUMNS, which is
        // SHARE_USER.SYNC_COLUMNS plus to_user_id and user_id.
        if(table.equals(TB_ITEMS.NAME))
            syncSet = TB_ITEMS.SYNC_COLUMNS;
        else if(table.equals(TB_LABEL.NAME))
            syncSet = TB_LABEL.SYNC_COLUMNS;
        else if(table.equals(TB_MAPPING.NAME))
            syncSet = TB_MAPPING.SYNC_COLUMNS;
        else if(table.equals(SHARE_LABEL.NAME))
            syncSet = SHARE_LABEL.SYNC_COLUMNS;
        else if(table.equals(SHARE_LABEL.PARTY_NAME))
            syncSet = SHARE_LABEL.SYNC_PARTY_COLUMNS;
        else if(table.equals(SHARE_USER.NAME))
            syncSet = SHARE_USER.SYNC_FILTER_COLUMNS;
        else if(table.equals(TB_USER_HABITS.NAME))
            syncSet = TB_USER_HABITS.SYNC_COLUMNS;
        else if(table.equals(TB_LABEL_GROUP.NAME))
            syncSet = TB_LABEL_GROUP.SYNC_COLUMNS;
        else if(table.equals(TB_GROUP_LABEL_MAPPING.NAME))
            syncSet = TB_GROUP_LABEL_MAPPING.SYNC_COLUMNS;
        return syncSet;
    }

    /**
     * Uses the same dispatch as getSyncSetByTable, but each syncFields call joins its array anew
     * into a string. An unknown name keeps the initial empty string, and a null name throws a
     * NullPointerException because equals is called on it.
     */
    public static String getSyncFieldsByTable(String table) {
        String syncField = "";

        // For share_party_label the result comes from SHARE_LABEL.syncPartyFields. For share_user
        // it comes from SHARE_USER.syncFields, which is built from SYNC_COLUMNS and not from the
        // SYNC_FILTER_COLUMNS array that the other lookup returns.
        if(table.equals(TB_ITEMS.NAME))
            syncField = TB_ITEMS.syncFields();
        else if(table.equals(TB_LABEL.NAME))
            syncField = TB_LABEL.syncFields();
        else if(table.equals(TB_MAPPING.NAME))
            syncField = TB_MAPPING.syncFields();
        else if(table.equals(SHARE_LABEL.NAME))
            syncField = SHARE_LABEL.syncFields();
        else if(table.equals(SHARE_LABEL.PARTY_NAME))
            syncField = SHARE_LABEL.syncPartyFields();
        else if(table.equals(SHARE_USER.NAME))
            syncField = SHARE_USER.syncFields();
        else if(table.equals(TB_USER_HABITS.NAME))
            syncField = TB_USER_HABITS.syncFields();
        else if(table.equals(TB_LABEL_GROUP.NAME))
            syncField = TB_LABEL_GROUP.syncFields();
        else if(table.equals(TB_GROUP_LABEL_MAPPING.NAME))
            syncField = TB_GROUP_LABEL_MAPPING.syncFields();
        return syncField;
    }

    // Table info
    public static class TB_OBJECT {
        /**
         * These six names match the common columns that every table class below declares again
         * with the same values.
         */
        public static final String COLUMN_SYNC_ID = "sync_id";
        public static final String COLUMN_LAST_ACTION = "last_action";
        public static final String COLUMN_IS_FINISH_SYNC = "is_finish_sync";
        public static final String COLUMN_IS_DELETED = "is_deleted";
        public static final String COLUMN_UPDATED_TIME = "updated_time";
        public static final String COLUMN_CREATED_TIME = "created_time";
    }

    /**
     * Label table: besides the common columns it stores a label's name, type, icon, colour, order
     * and owner user id.
     */
    public static class TB_LABEL {
        public static final String NAME = "tb_label";
        /**
         * Resolves to the simple class name, here TB_LABEL, and not to the table name tb_label.
         */
        public static final String TAG = TB_LABEL.class.getSimpleName();
        public static final String COLUMN_SYNC_ID = "sync_id";
        public static final String COLUMN_LAST_ACTION = "last_action";
        public static final String COLUMN_IS_FINISH_SYNC = "is_finish_sync";
        public static final String COLUMN_USER_ID = "user_id";
        public static final String COLUMN_IS_DELETED = "is_deleted";
        public static final String COLUMN_UPDATED_TIME = "updated_time";
        public static final String COLUMN_CREATED_TIME = "created_time";
        public static final String COLUMN_LABEL_NAME = "label_name";
        public static final String COLUMN_LABEL_TYPE = "label_type";
        public static final String COLUMN_LABEL_ICON = "label_icon";
        public static final String COLUMN_LABEL_COLOR = "label_color";
        public static final String COLUMN_LABEL_ORDER = "label_order";

        /**
         * Lists all twelve columns of TABLE_CREATE_SQL in the same order as the create statement.
         */
        public static final String[] ALL_COLUMNS = {
                COLUMN_SYNC_ID,COLUMN_LAST_ACTION, COLUMN_IS_FINISH_SYNC,
                COLUMN_IS_DELETED,
                COLUMN_LABEL_NAME, COLUMN_LABEL_TYPE,
                COLUMN_LABEL_ICON, COLUMN_LABEL_COLOR, COLUMN_LABEL_ORDER,
                COLUMN_UPDATED_TIME, COLUMN_CREATED_TIME,
                COLUMN_USER_ID };
        /**
         * Leaves out is_finish_sync and label_type. No SYNC_COLUMNS list in this class includes
         * is_finish_sync. The order matters because syncFields joins the columns in exactly this
         * order.
         */
        public static final String[] SYNC_COLUMNS = {
                COLUMN_SYNC_ID, COLUMN_CREATED_TIME, COLUMN_LAST_ACTION, COLUMN_IS_DELETED, COLUMN_LABEL_NAME, COLUMN_USER_ID,
                COLUMN_LABEL_ICON, COLUMN_LABEL_COLOR, COLUMN_LABEL_ORDER, COLUMN_UPDATED_TIME };
        /**
         * Built once, when the class loads, from the column constants. sync_id is the TEXT primary
         * key, so each row is identified by its sync id. last_action, is_finish_sync, label_name,
         * label_icon, label_color and both times must be supplied on insert, is_deleted falls back
         * to 0, and user_id may be null.
         */
        public static final String TABLE_CREATE_SQL =
                "CREATE TABLE " + NAME + " ( "
                        + COLUMN_SYNC_ID + " TEXT PRIMARY KEY,"
                        + COLUMN_LAST_ACTION + " " + " INTEGER NOT NULL,"
                        + COLUMN_IS_FINISH_SYNC + " INTEGER NOT NULL,"
                        + COLUMN_IS_DELETED + " BOOLEAN DEFAULT 0,"
                        + COLUMN_LABEL_NAME + " TEXT NOT NULL,"
                        + COLUMN_LABEL_TYPE + " INTERGER DEFAULT 1, "
                        + COLUMN_LABEL_ICON + " TEXT NOT NULL,"
                        + COLUMN_LABEL_COLOR + " TEXT NOT NULL,"
                        + COLUMN_LABEL_ORDER + " DOUBLE,"
                        + COLUMN_UPDATED_TIME + " LONG NOT NULL,"
                        + COLUMN_CREATED_TIME + " LONG NOT NULL,"
                        + COLUMN_USER_ID + " TEXT );";
        /**
         * Joins SYNC_COLUMNS, giving
         * sync_id,created_time,last_action,is_deleted,label_name,user_id,label_icon,label_color,label_order,updated_time.
         */
        public static String syncFields() {
            return arrayToString(SYNC_COLUMNS);
        }
    }

    /**
     * Item table, the widest schema here. On top of the common columns it adds checked and archive
     * flags, name, subject, type, order, priority, repeat type, due, modified and completed times,
     * reminder unit and value, lock and owner user id.
     */
    public static class TB_ITEMS {
        public static final String NAME = "tb_items";
        public static final String TAG = TB_ITEMS.class.getSimpleName();
        public static final String COLUMN_SYNC_ID = "sync_id";
        public static final String COLUMN_LAST_ACTION = "last_action";
        public static final String COLUMN_IS_FINISH_SYNC = "is_finish_sync";
        public static final String COLUMN_IS_DELETED = "is_deleted";
        public static final String COLUMN_IS_CHECKED = "is_checked";
        public static final String COLUMN_IS_ARCHIVE = "is_archive";
        public static final String COLUMN_USER_ID = "user_id";
        public static final String COLUMN_UPDATED_TIME = "updated_time";
        public static final String COLUMN_MODIFIED_TIME = "modified_time";
        public static final String COLUMN_CREATED_TIME = "created_time";
        public static final String COLUMN_ITEM_NAME = "item_name";
        public static final String COLUMN_ITEM_SUBJECT = "item_subject";
        public static final String COLUMN_ITEM_TYPE = "item_type";
        public static final String COLUMN_ITEM_ORDER = "item_order";
        public static final String COLUMN_ITEM_PRIORITY = "item_priority";
        public static final String COLUMN_ITEM_REPEAT_TYPE = "item_repeat_type";
        public static final String COLUMN_DUE_TIME = "due_time";
        public static final String COLUMN_REMINDER_UNIT = "reminder_unit";
        public static final String COLUMN_REMINDER_VALUE = "reminder_value";
        public static final String COLUMN_COMPLETED_TIME = "completed_time";
        public static final String COLUMN_LOCK = "lock";

        /**
         * Lists all 21 column constants declared above.
         */
        public static String[] ALL_COLUMNS = {
                COLUMN_SYNC_ID,COLUMN_LAST_ACTION,
                COLUMN_IS_FINISH_SYNC, COLUMN_IS_DELETED, COLUMN_IS_CHECKED, COLUMN_IS_ARCHIVE,
                COLUMN_ITEM_NAME, COLUMN_ITEM_SUBJECT, COLUMN_ITEM_TYPE, COLUMN_ITEM_ORDER,
                COLUMN_ITEM_PRIORITY, COLUMN_ITEM_REPEAT_TYPE, COLUMN_DUE_TIME, COLUMN_UPDATED_TIME, COLUMN_MODIFIED_TIME,
                COLUMN_COMPLETED_TIME, COLUMN_CREATED_TIME, COLUMN_REMINDER_UNIT, COLUMN_REMINDER_VALUE,
                COLUMN_LOCK, COLUMN_USER_ID
        };
        /**
         * 18 entries: the 21 columns minus is_finish_sync, item_type and lock, which are left out
         * of the synced field list.
         */
        public static String[] SYNC_COLUMNS = {
                COLUMN_SYNC_ID, COLUMN_IS_CHECKED, COLUMN_LAST_ACTION, COLUMN_IS_DELETED, COLUMN_IS_ARCHIVE,
                COLUMN_USER_ID, COLUMN_ITEM_NAME, COLUMN_ITEM_SUBJECT, COLUMN_ITEM_ORDER, COLUMN_ITEM_PRIORITY,
                COLUMN_ITEM_REPEAT_TYPE, COLUMN_DUE_TIME, COLUMN_UPDATED_TIME, COLUMN_MODIFIED_TIME,
                COLUMN_COMPLETED_TIME, COLUMN_CREATED_TIME, COLUMN_REMINDER_UNIT, COLUMN_REMINDER_VALUE
        };
        /**
         * item_name, item_order, updated_time, created_time and last_action must be non-null.
         * is_finish_sync, the three boolean flags and lock default to 0, so an insert may omit
         * them.
         */
        public static String TABLE_CREATE_SQL =
                "CREATE TABLE " + NAME + "("
                        + COLUMN_SYNC_ID + " TEXT PRIMARY KEY,"
                        + COLUMN_LAST_ACTION + " INTEGER NOT NULL,"
                        + COLUMN_IS_FINISH_SYNC + " INTEGER DEFAULT 0,"
                        + COLUMN_IS_DELETED + " BOOLEAN DEFAULT 0,"
                        + COLUMN_IS_CHECKED + " BOOLEAN DEFAULT 0,"
                        + COLUMN_IS_ARCHIVE + " BOOLEAN DEFAULT 0,"
                        + COLUMN_ITEM_NAME + " TEXT NOT NULL,"
                        + COLUMN_ITEM_SUBJECT + " TEXT,"
                        + COLUMN_ITEM_TYPE + " INTERGER DEFAULT 1,"
                        + COLUMN_ITEM_ORDER + " DOUBLE NOT NULL,"
                        + COLUMN_ITEM_PRIORITY + " INTEGER,"
                        + COLUMN_ITEM_REPEAT_TYPE + " TEXT,"
                        + COLUMN_DUE_TIME + " LONG,"
                        + COLUMN_UPDATED_TIME + " LONG NOT NULL,"
                        + COLUMN_MODIFIED_TIME + " LONG,"
                        + COLUMN_COMPLETED_TIME + " LONG,"
                        + COLUMN_CREATED_TIME + " LONG NOT NULL,"
                        + COLUMN_REMINDER_UNIT  + "  DEFAULT 0,"
                        + COLUMN_REMINDER_VALUE + " INTEGER,"
                        + COLUMN_LOCK + " INTEGER DEFAULT 0,"
                        + COLUMN_USER_ID + " TEXT );";
        /**
         * Joins the 18 sync columns in SYNC_COLUMNS order, so the result begins
         * sync_id,is_checked,last_action and ends reminder_unit,reminder_value.
         */
        public static String syncFields() {
            return arrayToString(SYNC_COLUMNS);
        }
    }

    /**
     * Mapping table that links one item_id to one label_id, with its own type and order.
     */
    public static class TB_MAPPING {
        public static final String NAME = "tb_mapping";
        public static final String TAG = TB_MAPPING.class.getSimpleName();
        public static final String COLUMN_SYNC_ID = "sync_id";
        public static final String COLUMN_LAST_ACTION = "last_action";
        public static final String COLUMN_IS_FINISH_SYNC = "is_finish_sync";
        public static final String COLUMN_USER_ID = "user_id";
        public static final String COLUMN_IS_DELETED = "is_deleted";
        public static final String COLUMN_ITEM_ID = "item_id";
        public static final String COLUMN_LABEL_ID = "label_id";
        public static final String COLUMN_MAPPING_TYPE = "mapping_type";
        public static final String COLUMN_MAPPING_ORDER= "mapping_order";
        public static final String COLUMN_UPDATED_TIME = "updated_time";
        public static final String COLUMN_CREATED_TIME = "created_time";

        /**
         * Lists all eleven columns of the create statement.
         */
        public static String[] ALL_COLUMNS = {
                COLUMN_SYNC_ID, COLUMN_LAST_ACTION,COLUMN_IS_FINISH_SYNC,
                COLUMN_IS_DELETED, COLUMN_LABEL_ID, COLUMN_ITEM_ID,
                COLUMN_MAPPING_TYPE, COLUMN_MAPPING_ORDER,
                COLUMN_UPDATED_TIME, COLUMN_CREATED_TIME, COLUMN_USER_ID
        };

        /**
         * Leaves out is_finish_sync and mapping_type, so syncFields gives
         * sync_id,label_id,last_action,is_deleted,item_id,mapping_order,updated_time,user_id,created_time.
         */
        public static String[] SYNC_COLUMNS = {
                COLUMN_SYNC_ID, COLUMN_LABEL_ID, COLUMN_LAST_ACTION,
                COLUMN_IS_DELETED, COLUMN_ITEM_ID,
                COLUMN_MAPPING_ORDER,
                COLUMN_UPDATED_TIME, COLUMN_USER_ID, COLUMN_CREATED_TIME
        };

        /**
         * label_id, item_id and mapping_order are NOT NULL, so a mapping row cannot be stored
         * without both ends and an order value.
         */
        public static String TABLE_CREATE_SQL =
                "CREATE TABLE " + NAME + " ( "
                        + COLUMN_SYNC_ID + " TEXT PRIMARY KEY,"
                        + COLUMN_LAST_ACTION + " INTEGER NOT NULL,"
                        + COLUMN_IS_FINISH_SYNC + " INTEGER DEFAULT 0,"
                        + COLUMN_IS_DELETED + " BOOLEAN DEFAULT 0,"
                        + COLUMN_LABEL_ID + " TEXT NOT NULL,"
                        + COLUMN_ITEM_ID + " TEXT NOT NULL,"
                        + COLUMN_MAPPING_TYPE + " INTERGER DEFAULT 1,"
                        + COLUMN_MAPPING_ORDER + " DOUBLE NOT NULL,"
                        + COLUMN_UPDATED_TIME + " LONG NOT NULL,"
                        + COLUMN_CREATED_TIME + " LONG NOT NULL,"
                        + COLUMN_USER_ID + " TEXT );";
        public static String syncFields() {
            return arrayToString(SYNC_COLUMNS);
        }

    }

    /**
     * Label-sharing table. The class carries two table names with one sync column list for each,
     * while TABLE_CREATE_SQL is built with NAME.
     */
    public static class SHARE_LABEL {
        public static final String NAME = "share_label";
        /**
         * Second table name served by this class; both lookups at the top match it, one to
         * SYNC_PARTY_COLUMNS and the other to syncPartyFields.
         */
        public static final String PARTY_NAME = "share_party_label";
        public static final String TAG = SHARE_LABEL.class.getSimpleName();
        public static final String COLUMN_SYNC_ID = "sync_id";
        public static final String COLUMN_LAST_ACTION = "last_action";
        public static final String COLUMN_IS_FINISH_SYNC = "is_finish_sync";
        public static final String COLUMN_USER_ID = "user_id";
        public static final String COLUMN_IS_DELETED = "is_deleted";
        public static final String COLUMN_LABEL_ID = "label_id";
        public static final String COLUMN_UPDATED_TIME = "updated_time";
        public static final String COLUMN_CREATED_TIME = "created_time";

        public static final String COLUMN_TO_USER_ID = "to_user_id";
        public static final String COLUMN_MODE = "mode";
        public static final String COLUMN_SHARE_TIME = "share_time";
        public static final String COLUMN_SHARE_MEMO = "share_memo";
        public static final String COLUMN_SHARE_MEMO_STATUS = "share_memo_status";
        public static final String COLUMN_TO_USER_TYPE = "to_user_type";
        /**
         * Lists the fourteen columns, the common ones plus label_id, mode, the share fields, the
         * target user and the owner user id.
         */
        public static String[] ALL_COLUMNS = new String[]{
                COLUMN_SYNC_ID, COLUMN_LAST_ACTION, COLUMN_IS_FINISH_SYNC,
                COLUMN_IS_DELETED, COLUMN_LABEL_ID, COLUMN_UPDATED_TIME,
                COLUMN_CREATED_TIME, COLUMN_MODE, COLUMN_SHARE_TIME,
                COLUMN_SHARE_MEMO, COLUMN_SHARE_MEMO_STATUS, COLUMN_TO_USER_ID,
                COLUMN_TO_USER_TYPE, COLUMN_USER_ID
        };
        /**
         * Twelve entries: ALL_COLUMNS without is_finish_sync and to_user_type.
         */
        public static String[] SYNC_COLUMNS = new String[]{
                COLUMN_SYNC_ID, COLUMN_LAST_ACTION,
                COLUMN_IS_DELETED, COLUMN_LABEL_ID, COLUMN_UPDATED_TIME,
                COLUMN_CREATED_TIME, COLUMN_MODE, COLUMN_SHARE_TIME,
                COLUMN_SHARE_MEMO, COLUMN_SHARE_MEMO_STATUS, COLUMN_TO_USER_ID,
                COLUMN_USER_ID
        };

        /**
         * Leaves out is_finish_sync and share_memo_status but keeps to_user_type, which is listed
         * last.
         */
        public static String[] SYNC_PARTY_COLUMNS = new String[]{
                COLUMN_SYNC_ID, COLUMN_LAST_ACTION,
                COLUMN_IS_DELETED, COLUMN_LABEL_ID, COLUMN_UPDATED_TIME,
                COLUMN_CREATED_TIME, COLUMN_MODE, COLUMN_SHARE_TIME,
                COLUMN_SHARE_MEMO, COLUMN_TO_USER_ID,
                COLUMN_USER_ID, COLUMN_TO_USER_TYPE
        };

        /**
         * Here label_id and to_user_id are nullable, unlike the required ids in the mapping
         * tables. mode and share_memo_status default to 1 and to_user_type defaults to 0.
         */
        public static String TABLE_CREATE_SQL =
                "CREATE TABLE " + NAME + " ( "
                        + COLUMN_SYNC_ID + " TEXT PRIMARY KEY,"
                        + COLUMN_LAST_ACTION + " INTEGER NOT NULL,"
                        + COLUMN_IS_FINISH_SYNC + " INTEGER DEFAULT 0,"
                        + COLUMN_IS_DELETED + " BOOLEAN DEFAULT 0,"
                    + COLUMN_LABEL_ID + " TEXT,"
                        + COLUMN_UPDATED_TIME + " LONG NOT NULL,"
                        + COLUMN_CREATED_TIME + " LONG NOT NULL,"
                        + COLUMN_MODE + " INTEGER DEFAULT 1,"
                        + COLUMN_SHARE_TIME + " LONG,"
                        + COLUMN_SHARE_MEMO + " TEXT,"
                        + COLUMN_SHARE_MEMO_STATUS + " BOOLEAN DEFAULT 1,"
                    + COLUMN_TO_USER_ID + " TEXT,"
                        + COLUMN_TO_USER_TYPE + " INTEGER DEFAULT 0,"
                        + COLUMN_USER_ID + " TEXT );";

        public static String syncFields(){
            return arrayToString(SYNC_COLUMNS);
        }

        /**
         * Joins SYNC_COLUMNS and then appends a comma and to_user_type, so the string ends
         * ...,to_user_id,user_id,to_user_type.
         */
        public static String syncPartyFields(){
            return arrayToString(SYNC_COLUMNS) + "," + COLUMN_TO_USER_TYPE;
        }
    }


    /**
     * Share-user table: besides the common columns it stores a status, a share user id and type,
     * and a third-party type, id and name.
     */
    public static class SHARE_USER {
        public static final String NAME = "share_user";
        public static final String TAG = SHARE_USER.class.getSimpleName();
        public static final String COLUMN_SYNC_ID = "sync_id";
        public static final String COLUMN_LAST_ACTION = "last_action";
        public static final String COLUMN_IS_FINISH_SYNC = "is_finish_sync";
        public static final String COLUMN_IS_DELETED = "is_deleted";
        public static final String COLUMN_UPDATED_TIME = "updated_time";
        public static final String COLUMN_CREATED_TIME = "created_time";


        // Have many share to share mapping to table
        public static final String COLUMN_STATUS = "status";
        public static final String COLUMN_TO_USER_ID = "to_user_id";
        public static final String COLUMN_USER_ID = "user_id";

        public static final String COLUMN_SHARE_USER_ID = "share_user_id";
        public static final String COLUMN_SHARE_TYPE = "share_type";
        public static final String COLUMN_THIRD_PARTY_TYPE = "third_party_type";
        public static final String COLUMN_THIRD_PARTY_ID = "third_party_id";
        public static final String COLUMN_THIRD_PARTY_NAME = "third_party_name";

        /**
         * Twelve columns, in the same order as the create statement.
         */
        public static String[] ALL_COLUMNS = new String[]{
                COLUMN_SYNC_ID, COLUMN_LAST_ACTION, COLUMN_IS_FINISH_SYNC,
                COLUMN_IS_DELETED, COLUMN_UPDATED_TIME, COLUMN_CREATED_TIME,
                COLUMN_SHARE_USER_ID, COLUMN_SHARE_TYPE, COLUMN_STATUS,
                COLUMN_THIRD_PARTY_TYPE, COLUMN_THIRD_PARTY_ID, COLUMN_THIRD_PARTY_NAME};

        /**
         * Six columns: the common ones minus is_finish_sync, plus status. SHARE_USER.syncFields,
         * and through it getSyncFieldsByTable, joins this list.
         */
        public static String[] SYNC_COLUMNS = new String[]{
                COLUMN_SYNC_ID, COLUMN_LAST_ACTION,
                COLUMN_IS_DELETED, COLUMN_UPDATED_TIME, COLUMN_CREATED_TIME,
                COLUMN_STATUS
        };

        /**
         * SYNC_COLUMNS plus to_user_id and user_id; getSyncSetByTable returns this array for
         * share_user.
         */
        public static String[] SYNC_FILTER_COLUMNS = new String[]{
                COLUMN_SYNC_ID, COLUMN_LAST_ACTION,
                COLUMN_IS_DELETED, COLUMN_UPDATED_TIME, COLUMN_CREATED_TIME,
                COLUMN_STATUS, COLUMN_TO_USER_ID, COLUMN_USER_ID
        };

        /**
         * status defaults to 1 and third_party_type to 0, and only the common time and action
         * columns are NOT NULL.
         */
        public static String TABLE_CREATE_SQL =
                "CREATE TABLE " + NAME + " ( "
                        + COLUMN_SYNC_ID + " TEXT PRIMARY KEY,"
                        + COLUMN_LAST_ACTION + " INTEGER NOT NULL,"
                        + COLUMN_IS_FINISH_SYNC + " INTEGER DEFAULT 0,"
                        + COLUMN_IS_DELETED + " BOOLEAN DEFAULT 0,"
                        + COLUMN_UPDATED_TIME + " LONG NOT NULL,"
                        + COLUMN_CREATED_TIME + " LONG NOT NULL,"
                        + COLUMN_SHARE_USER_ID + " TEXT,"
                        + COLUMN_SHARE_TYPE + " BOOLEAN,"
                        + COLUMN_STATUS + " INTEGER DEFAULT 1,"
                        + COLUMN_THIRD_PARTY_TYPE + " INTEGER DEFAULT 0,"
                        + COLUMN_THIRD_PARTY_ID + " TEXT,"
                        + COLUMN_THIRD_PARTY_NAME + " TEXT );";
        public static String syncFields(){
            return arrayToString(SYNC_COLUMNS);
        }
    }


    /**
     * Key-value settings table: each row pairs a required setting_key with a required
     * setting_value, together with an optional owner user id.
     */
    public static class TB_USER_HABITS {
        /**
         * The name mixes upper and lower case, and both lookups compare with equals, so only the
         * exact text tb_user_Habits matches.
         */
        public static final String NAME = "tb_user_Habits";
        public static final String TAG = TB_USER_HABITS.class.getSimpleName();
        public static final String COLUMN_SYNC_ID = "sync_id";
        public static final String COLUMN_LAST_ACTION = "last_action";
        public static final String COLUMN_IS_FINISH_SYNC = "is_finish_sync";
        public static final String COLUMN_IS_DELETED = "is_deleted";
        public static final String COLUMN_UPDATED_TIME = "updated_time";
        public static final String COLUMN_CREATED_TIME = "created_time";
        public static final String COLUMN_USER_ID = "user_id";
        public static final String COLUMN_SETTING_KEY = "setting_key";
        public static final String COLUMN_SETTING_VALUE = "setting_value";

        public static String[] ALL_COLUMNS = new String[]{
                COLUMN_SYNC_ID, COLUMN_LAST_ACTION, COLUMN_IS_FINISH_SYNC,
                COLUMN_IS_DELETED, COLUMN_UPDATED_TIME, COLUMN_CREATED_TIME,
                COLUMN_USER_ID, COLUMN_SETTING_KEY, COLUMN_SETTING_VALUE};

        /**
         * Every column except is_finish_sync.
         */
        public static String[] SYNC_COLUMNS = new String[]{
                COLUMN_SYNC_ID, COLUMN_LAST_ACTION,
                COLUMN_IS_DELETED, COLUMN_UPDATED_TIME, COLUMN_CREATED_TIME,
                COLUMN_USER_ID, COLUMN_SETTING_KEY, COLUMN_SETTING_VALUE
        };

        public static String TABLE_CREATE_SQL =
                "CREATE TABLE " + NAME + " ( "
                        + COLUMN_SYNC_ID + " TEXT PRIMARY KEY,"
                        + COLUMN_LAST_ACTION + " INTEGER NOT NULL,"
                        + COLUMN_IS_FINISH_SYNC + " INTEGER DEFAULT 0,"
                        + COLUMN_IS_DELETED + " BOOLEAN DEFAULT 0,"
                        + COLUMN_UPDATED_TIME + " LONG NOT NULL,"
                        + COLUMN_CREATED_TIME + " LONG NOT NULL,"
                        + COLUMN_USER_ID + " TEXT,"
                        + COLUMN_SETTING_KEY + " TEXT NOT NULL,"
                        + COLUMN_SETTING_VALUE + " TEXT NOT NULL );";
        public static String syncFields(){
            return arrayToString(SYNC_COLUMNS);
        }
    }


    /**
     * Holds only the six common columns. It has no sync column list and no syncFields, and it is
     * named in getAllTables but not in getSyncTables.
     */
    public static class TB_SYNC_ID {
        public static final String NAME = "tb_sync_ids";
        public static final String TAG = TB_SYNC_ID.class.getSimpleName();
        public static final String COLUMN_SYNC_ID = "sync_id";
        public static final String COLUMN_LAST_ACTION = "last_action";
        public static final String COLUMN_IS_FINISH_SYNC = "is_finish_sync";
        public static final String COLUMN_IS_DELETED = "is_deleted";
        public static final String COLUMN_UPDATED_TIME = "updated_time";
        public static final String COLUMN_CREATED_TIME = "created_time";
        public static String TABLE_CREATE_SQL =
                "CREATE TABLE " + NAME + " ( "
                        + COLUMN_SYNC_ID + " TEXT PRIMARY KEY,"
                        + COLUMN_LAST_ACTION + " INTEGER NOT NULL,"
                        + COLUMN_IS_FINISH_SYNC + " INTEGER DEFAULT 0,"
                        + COLUMN_IS_DELETED + " BOOLEAN DEFAULT 0,"
                        + COLUMN_UPDATED_TIME + " LONG NOT NULL,"
                        + COLUMN_CREATED_TIME + " LONG NOT NULL );";
    }


    /**
     * Label-group table: besides the common columns it stores a group's name, type, order and
     * owner user id.
     */
    public static class TB_LABEL_GROUP {
        public static final String NAME = "tb_label_group";
        public static final String TAG = TB_LABEL_GROUP.class.getSimpleName();
        public static final String COLUMN_SYNC_ID = "sync_id";
        public static final String COLUMN_LAST_ACTION = "last_action";
        public static final String COLUMN_IS_FINISH_SYNC = "is_finish_sync";
        public static final String COLUMN_USER_ID = "user_id";
        public static final String COLUMN_IS_DELETED = "is_deleted";
        public static final String COLUMN_UPDATED_TIME = "updated_time";
        public static final String COLUMN_CREATED_TIME = "created_time";
        /**
         * The group name column is stored as plain name, not group_name.
         */
        public static final String COLUMN_GROUP_NAME = "name";
        public static final String COLUMN_GROUP_TYPE = "group_type";
        public static final String COLUMN_GROUP_ORDER = "group_order";

        public static String[] ALL_COLUMNS = new String[]{
                COLUMN_SYNC_ID, COLUMN_LAST_ACTION, COLUMN_IS_FINISH_SYNC,
                COLUMN_IS_DELETED, COLUMN_UPDATED_TIME,
                COLUMN_CREATED_TIME, COLUMN_GROUP_NAME, COLUMN_GROUP_TYPE,
                COLUMN_GROUP_ORDER, COLUMN_USER_ID};
        /**
         * Leaves out is_finish_sync and group_type.
         */
        public static String[] SYNC_COLUMNS = new String[]{
                COLUMN_SYNC_ID, COLUMN_LAST_ACTION,
                COLUMN_IS_DELETED, COLUMN_UPDATED_TIME,
                COLUMN_CREATED_TIME, COLUMN_GROUP_NAME,
                COLUMN_GROUP_ORDER, COLUMN_USER_ID
        };
        /**
         * name is required, while group_order is nullable, unlike mapping_order in the two mapping
         * tables.
         */
        public static String TABLE_CREATE_SQL =
                "CREATE TABLE " + NAME + " ( "
                        + COLUMN_SYNC_ID + " TEXT PRIMARY KEY,"
                        + COLUMN_LAST_ACTION + " INTEGER NOT NULL,"
                        + COLUMN_IS_FINISH_SYNC + " INTEGER DEFAULT 0,"
                        + COLUMN_IS_DELETED + " BOOLEAN DEFAULT 0,"
                        + COLUMN_UPDATED_TIME + " LONG NOT NULL,"
                        + COLUMN_CREATED_TIME + " LONG NOT NULL,"
                        + COLUMN_GROUP_NAME + " TEXT NOT NULL, "
                        + COLUMN_GROUP_TYPE + " INTERGER DEFAULT 1,"
                        + COLUMN_GROUP_ORDER + " DOUBLE,"
                        + COLUMN_USER_ID + " TEXT);";

        public static String syncFields(){
            return arrayToString(SYNC_COLUMNS);
        }
    }

    /**
     * Mapping table that links a label_id to a group_id, both required, with a required
     * mapping_order.
     */
    public static class TB_GROUP_LABEL_MAPPING {
        public static final String NAME = "tb_group_label_mapping";
        public static final String TAG = TB_GROUP_LABEL_MAPPING.class.getSimpleName();
        public static final String COLUMN_SYNC_ID = "sync_id";
        public static final String COLUMN_LAST_ACTION = "last_action";
        public static final String COLUMN_IS_FINISH_SYNC = "is_finish_sync";
        public static final String COLUMN_USER_ID = "user_id";
        public static final String COLUMN_IS_DELETED = "is_deleted";
        public static final String COLUMN_UPDATED_TIME = "updated_time";
        public static final String COLUMN_CREATED_TIME = "created_time";
        public static final String COLUMN_LABEL_ID = "label_id";
        public static final String COLUMN_GROUP_ID = "group_id";
        public static final String COLUMN_MAPPING_TYPE = "mapping_type";
        public static final String COLUMN_MAPPING_ORDER = "mapping_order";

        public static String[] ALL_COLUMNS = new String[]{
                COLUMN_SYNC_ID, COLUMN_LAST_ACTION, COLUMN_IS_FINISH_SYNC,
                COLUMN_IS_DELETED, COLUMN_UPDATED_TIME, COLUMN_CREATED_TIME, COLUMN_LABEL_ID,
                COLUMN_GROUP_ID, COLUMN_MAPPING_TYPE, COLUMN_MAPPING_ORDER, COLUMN_USER_ID };
        /**
         * Leaves out is_finish_sync and mapping_type; as elsewhere, the order here is the order
         * syncFields joins in.
         */
        public static String[] SYNC_COLUMNS = new String[]{
                COLUMN_SYNC_ID, COLUMN_LAST_ACTION,
                COLUMN_IS_DELETED, COLUMN_UPDATED_TIME,
                COLUMN_CREATED_TIME, COLUMN_LABEL_ID,
                COLUMN_GROUP_ID, COLUMN_MAPPING_ORDER, COLUMN_USER_ID
        };

        public static String TABLE_CREATE_SQL =
                "CREATE TABLE " + NAME + " ( "
                        + COLUMN_SYNC_ID + " TEXT PRIMARY KEY,"
                        + COLUMN_LAST_ACTION + " INTEGER NOT NULL,"
                        + COLUMN_IS_FINISH_SYNC + " INTEGER DEFAULT 0,"
                        + COLUMN_IS_DELETED + " BOOLEAN DEFAULT 0,"
                        + COLUMN_UPDATED_TIME + " LONG NOT NULL,"
                        + COLUMN_CREATED_TIME + " LONG NOT NULL,"
                        + COLUMN_LABEL_ID + " TEXT NOT NULL, "
                        + COLUMN_GROUP_ID + " TEXT NOT NULL,"
                        + COLUMN_MAPPING_TYPE + " INTERGER DEFAULT 1,"
                        + COLUMN_MAPPING_ORDER + " DOUBLE NOT NULL,"
                        + COLUMN_USER_ID + " TEXT);";

        public static String syncFields() {
            return arrayToString(SYNC_COLUMNS);
        }
    }

}
