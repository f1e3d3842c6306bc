/*
 * Supplies the SQL text for one reusable Room statement chosen by kind, covering deletes across
 * several tables plus a few workspec updates. Room's SharedSQLiteStatement calls createQuery when
 * it compiles the statement, and callers then acquire it, bind any ? placeholders, execute it and
 * release it. kind is fixed at construction, so one instance always produces the same SQL.
 */
package app.db.dao;

import androidx.room.SharedSQLiteStatement;
import androidx.room.RoomDatabase;

public final class SharedDeleteStatement extends SharedSQLiteStatement {
    /**
     * Values 0 to 28 have their own text, and any other value, including negatives, gets the last
     * UPDATE.
     */
    public final int kind;

    public SharedDeleteStatement(RoomDatabase coroutineContextHolder, int kind) {
        super(coroutineContextHolder);
        this.kind = kind;
    }

    @Override
    public final String createQuery() {
        switch (this.kind) {
            case 0:
                // Placeholders such as ? are bound by whoever acquires the statement. This class
                // only supplies the text.
                return "DELETE FROM sqlite_sequence WHERE name = ?";
            case 1:
                return "DELETE FROM report_types WHERE id = ?";
            case 2:
                return "DELETE FROM image_servers";
            case 3:
                return "DELETE FROM report_types";
            case 4:
                return "DELETE FROM folders";
            case 5:
                return "DELETE FROM user_state";
            case 6:
                return "DELETE FROM manga_download_queue WHERE slugUrl = ?";
            case 7:
                return "DELETE FROM chapter_download_queue WHERE contentId = ? AND branchId = ?";
            case 8:
                return "DELETE FROM chapter_download_queue WHERE rootSlug = ?";
            case 9:
                return "DELETE FROM manga_download_queue";
            case 10:
                return "DELETE FROM chapter_download_queue";
            case 11:
                return "DELETE FROM download_queue";
            case 12:
                return "DELETE FROM download_queue WHERE rootId = ?";
            case 13:
                // Case 13 returns the same text as case 12, so either kind deletes download_queue
                // rows by rootId.
                return "DELETE FROM download_queue WHERE rootId = ?";
            case 14:
                return "DELETE FROM sqlite_sequence WHERE name = 'filters'";
            case 15:
                return "DELETE FROM filters_groups";
            case 16:
                return "DELETE FROM filters";
            case 17:
                return "DELETE FROM junction_group_filters";
            case 18:
                return "DELETE FROM sqlite_sequence WHERE name = 'filters_group'";
            case 19:
                return "DELETE FROM manga_history WHERE id = ?";
            case 20:
                return "DELETE FROM manga_history";
            case 21:
                return "DELETE FROM search WHERE hashId = ?";
            case 22:
                return "DELETE FROM search";
            case 23:
                return "DELETE FROM SystemIdInfo where work_spec_id=? AND generation=?";
            case 24:
                return "DELETE FROM SystemIdInfo where work_spec_id=?";
            case 25:
                return "DELETE from WorkProgress where work_spec_id=?";
            case 26:
                return "DELETE FROM WorkProgress";
            case 27:
                // From kind 27 on, the statements are UPDATEs, although they are run through the
                // same acquire and execute path as the deletes.
                return "UPDATE workspec SET run_attempt_count=0 WHERE id=?";
            case 28:
                return "UPDATE workspec SET next_schedule_time_override=? WHERE id=?";
            default:
                // 9223372036854775807 equals Long.MAX_VALUE. Two placeholders must be bound, the
                // id and then the generation.
                return "UPDATE workspec SET next_schedule_time_override=9223372036854775807 WHERE (id=? AND next_schedule_time_override_generation=?)";
        }
    }
}
