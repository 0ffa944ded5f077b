/*
 * Keeps two recent-search histories in the inherited db: full search tips in SEARCH_HISTORY and
 * contact names in CONTACT_SEARCH_HISTORY. Each table has insert, update, delete, clear and select
 * operations. Writes stamp LASTUPDATE with the current time, and both selects read rows back
 * newest first by that column. Tip rows are matched on all eight stored fields, while contact rows
 * are matched on the name alone.
 */
package com.veldania.souyue.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.veldania.souyue.module.ToolTip;
import com.veldania.souyue.trade.oa.contacts.ContactHistory;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryTableDBHelper extends SouYueDBHelper {
    /**
     * The eight placeholders bind in the order update and delete fill them: category, rssImage,
     * url, keyword, srpId, srpCate, m, g, so a row matches only when all eight stored values equal
     * the tip's.
     */
    private static String whereClausekeyword = "CATEGORY=? and RSSIMAGE=? and URL=? and KEYWORD=? and " +
            "SRPID=? and SRPCATE=? and M=? and G=?";

    /**
     * Contact rows are keyed only on the name, which is stored in the KEYWORD column.
     */
    private static String whereClausekeywordContact = "KEYWORD=?";

    public long insert(ToolTip t) {
        ContentValues args = new ContentValues();
        args.put("CATEGORY", t.category());
        args.put("RSSIMAGE", t.rssImage());
        args.put("URL", t.url());
        args.put("KEYWORD", t.keyword());
        args.put("SRPID", t.srpId());
        args.put("SRPCATE", t.srpCate());
        args.put("M", t.m());
        args.put("G", t.g());
        // LASTUPDATE holds epoch milliseconds, and both selects sort on it in descending order.
        args.put("LASTUPDATE", System.currentTimeMillis());
        return db.insert("SEARCH_HISTORY", null, args);
    }

    public long insert(ContactHistory t) {
        ContentValues args = new ContentValues();
        args.put("KEYWORD", t.name);
        args.put("LASTUPDATE", System.currentTimeMillis());
        return db.insert("CONTACT_SEARCH_HISTORY", null, args);
    }

    /**
     * Only LASTUPDATE is rewritten; the result is the count db.update reports, so 0 means no
     * stored row equals this tip in all eight fields.
     */
    public long update(ToolTip t) {
        ContentValues args = new ContentValues();
        args.put("LASTUPDATE", System.currentTimeMillis());
        String[] whereargs = new String[8];
        whereargs[0] = t.category();
        whereargs[1] = t.rssImage();
        whereargs[2] = t.url();
        whereargs[3] = t.keyword();
        whereargs[4] = t.srpId();
        whereargs[5] = t.srpCate();
        whereargs[6] = t.m();
        whereargs[7] = t.g();
        return db.update("SEARCH_HISTORY", args, whereClausekeyword, whereargs);
    }

    public long update(ContactHistory t) {
        ContentValues args = new ContentValues();
        args.put("LASTUPDATE", System.currentTimeMillis());
        String[] whereargs = new String[1];
        whereargs[0] = t.name;
        return db.update("CONTACT_SEARCH_HISTORY", args, whereClausekeywordContact, whereargs);
    }

    /**
     * Every row equal to the tip in all eight fields is removed, so duplicate entries go together.
     */
    public long delete(ToolTip t) {
        String[] whereargs = new String[8];
        whereargs[0] = t.category();
        whereargs[1] = t.rssImage();
        whereargs[2] = t.url();
        whereargs[3] = t.keyword();
        whereargs[4] = t.srpId();
        whereargs[5] = t.srpCate();
        whereargs[6] = t.m();
        whereargs[7] = t.g();
        return db.delete("SEARCH_HISTORY", whereClausekeyword, whereargs);
    }

    /**
     * Removes every contact row whose KEYWORD equals this name.
     */
    public long delete(ContactHistory t) {
        String[] whereargs = new String[1];
        whereargs[0] = t.name;
        return db.delete("CONTACT_SEARCH_HISTORY", whereClausekeywordContact, whereargs);
    }

    /**
     * Returns true whatever happens, because the count from delete is discarded.
     */
    public boolean clear() {
        db.delete("SEARCH_HISTORY", null, null);
        return true;
    }

    public boolean clearContact() {
        db.delete("CONTACT_SEARCH_HISTORY", null, null);
        return true;
    }

    /**
     * Returns null rather than an empty list when the table has no rows or the read throws, so
     * callers must check for null. Only column 0 of CONTACT_HISTORY_COLUMNS is read, as the name.
     */
    public List<ContactHistory> selectContact() {
        List<ContactHistory> retlist = null;
        Cursor c = null;
        try {
            c = db.query("CONTACT_SEARCH_HISTORY", CONTACT_HISTORY_COLUMNS, null, null, null, null, "LASTUPDATE desc");
            if (c.getCount() > 0) {
                retlist = new ArrayList<ContactHistory>();
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    ContactHistory tt = new ContactHistory();
                    tt.name = c.getString(0);
                    retlist.add(tt);
                    c.moveToNext();
                }
            }
        } catch (Exception e) {
            retlist = null;
        } finally {
            // Closing the cursor in finally releases it on both the normal path and the exception
            // path.
            if (null != c && !c.isClosed())
                c.close();
        }
        return retlist;
    }

    public List<ToolTip> select() {
        List<ToolTip> retlist = null;
        Cursor c = null;
        try {
            // The indexes 0 to 7 below assume that HISTORY_COLUMNS lists the eight fields in this
            // order, so reordering that array would pass values to the wrong setters.
            c = db.query("SEARCH_HISTORY", HISTORY_COLUMNS, null, null, null, null, "LASTUPDATE desc");
            if (c.getCount() > 0) {
                retlist = new ArrayList<ToolTip>();
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    ToolTip tt = new ToolTip();
                    tt.category_$eq(c.getString(0));
                    tt.rssImage_$eq(c.getString(1));
                    tt.url_$eq(c.getString(2));
                    tt.keyword_$eq(c.getString(3));
                    tt.srpId_$eq(c.getString(4));
                    tt.srpCate_$eq(c.getString(5));
                    tt.m_$eq(c.getString(6));
                    tt.g_$eq(c.getString(7));
                    retlist.add(tt);
                    c.moveToNext();
                }
            }
        } catch (Exception e) {
            // A failure partway through the read discards the partly built list and returns null.
            retlist = null;
        } finally {
            if (null != c && !c.isClosed())
                c.close();
        }
        return retlist;
    }
}
