/*
 * Exercises DB's store, query and delete methods on Visit, a Realm model defined here. The first
 * test stores three rows, queries them by field and value, and deletes them. The second expects a
 * delete list holding an object that was never stored to leave every row in place and to log an
 * error.
 */
package ru.bramerex.ethnogid;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import io.realm.RealmObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import ru.bramerex.ethnogid.db.DB;

@RunWith(RobolectricTestRunner.class)
public class DBTest {

    /**
     * Realm model classes need the public no-argument constructor; the two-argument one only eases
     * setup.
     */
    public static class Visit extends RealmObject {
        public int id;
        public boolean seen;

        public Visit() {
        }

        Visit(int id, boolean seen) {
            this.id = id;
            this.seen = seen;
        }
    }

    /**
     * Reduces results to their ids, so the assertions compare both content and order.
     */
    private static List<Integer> ids(List<Visit> visits) {
        List<Integer> ids = new ArrayList<>();
        for (Visit visit : visits) ids.add(visit.id);
        return ids;
    }

    @Test
    public void persistsFindsAndDeletes() {
        DB db = new DB();
        db.persistObjects(asList(new Visit(1, true), new Visit(2, false)));
        db.persistObject(new Visit(3, true));

        assertEquals(asList(1, 2, 3), ids(db.allObjects(Visit.class)));
        // A fresh DB instance sees the same three rows, so stored data outlives one DB object.
        assertEquals(asList(1, 2, 3), ids(new DB().loadObjects(Visit.class)));
        assertEquals(asList(1, 3), ids(db.findObjects(Visit.class, "seen", true)));
        assertEquals(asList(2), ids(db.findObjects(Visit.class, "id", 2)));
        assertEquals(3, db.findObject(Visit.class, 3).id);

        // The copy gives the query result the element type RealmObject.
        db.deleteObjects(new ArrayList<RealmObject>(db.findObjects(Visit.class, "seen", true)));
        assertEquals(asList(2), ids(db.allObjects(Visit.class)));
        db.deleteAllObjects(Visit.class);
        assertTrue(db.allObjects(Visit.class).isEmpty());
    }

    @Test
    public void failedDeleteGoesToErrorHandlerAndLeavesTheStore() {
        DB db = new DB();
        db.persistObjects(asList(new Visit(1, true), new Visit(2, false)));
        Visit stored = db.findObject(Visit.class, 1);

        // Expected to fail as a whole: row 1 must survive, and the second "error"-tagged log entry
        // must mention "not managed".
        db.deleteObjects(asList(stored, new Visit(9, true))); // the second was never stored

        assertEquals(asList(1, 2), ids(db.allObjects(Visit.class)));
        assertTrue(ShadowLog.getLogsForTag("error").get(1).msg.contains("not managed"));
    }
}
