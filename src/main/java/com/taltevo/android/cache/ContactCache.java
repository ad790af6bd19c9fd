/*
 * Stores scene contact lists in the cache provider's contact table and reads them back.
 * updateContactData turns each Contact into a row stamped with the api key. It sends all rows,
 * with the api_key selection, in one provider call. getDataMap and searchContact both go through
 * the private query, which reads rows back into Contact objects in PROJECTION column order, sorted
 * by order key ascending. The column names written in updateContactData and the indices read in
 * query must stay in step with PROJECTION.
 */
package com.taltevo.android.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.contacts.widget.module.Contact;
import com.taltevo.android.utils.Utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The contact lists of the scenes, kept under the api key of the request that brought them.
 */
public class ContactCache {

    public static final String KEY_API_KEY = "api_key";
    public static final String KEY_DISPLAY_NAME = "display_name";
    public static final String KEY_ORDER_KEY = "order_key";
    public static final String KEY_PHONE = "phone";

    /**
     * Order matters because query reads by index: position 0 is id, 3 is section, 11 is
     * visiable_flag and 12 is contact_json. Adding or moving a name means changing the indices in
     * query.
     */
    private static final String[] PROJECTION = {"id", "user_id", "detail_id", "section", KEY_ORDER_KEY, "avatar",
            KEY_DISPLAY_NAME, "subname", "description", KEY_PHONE, "job_position", "visiable_flag", "contact_json"};
    private static final Uri CACHE_URI = CacheProvider.CacheUri.CONTACT;

    /**
     * Replaces the contacts kept under apiKey.
     */
    public static synchronized void updateContactData(Context context, String apiKey, List<Contact> contacts) {
        // A null list counts as empty, so the provider call still goes out with zero rows under
        // the api_key selection.
        int size = contacts == null ? 0 : contacts.size();
        ContentValues[] values = new ContentValues[size];
        for (int i = 0; i < size; i++) {
            Contact contact = contacts.get(i);
            ContentValues row = new ContentValues();
            row.put(KEY_API_KEY, apiKey);
            row.put("id", contact.getId());
            row.put("user_id", contact.getUserId());
            row.put("detail_id", contact.getDetailId());
            row.put("section", contact.getSection());
            row.put(KEY_ORDER_KEY, contact.getOrderKey());
            row.put("avatar", contact.getAvatar());
            row.put(KEY_DISPLAY_NAME, contact.getDisplayName());
            row.put("subname", contact.getSubName());
            row.put("description", contact.getDescription());
            row.put(KEY_PHONE, contact.getPhone());
            row.put("job_position", contact.getJobPosition());
            row.put("visiable_flag", contact.getVisiableFlag());
            row.put("contact_json", contact.getContactJson());
            values[i] = row;
        }
        // The selection and the rows travel together in one bundle built by CacheUtil.toBundle,
        // and the provider's cache function handles both.
        context.getContentResolver().call(CACHE_URI, CacheProvider.FUNCTION_CACHE, null,
                CacheUtil.toBundle(CACHE_URI, KEY_API_KEY + " = ?", new String[]{apiKey}, values));
    }

    /**
     * The contacts kept under apiKey by section, sections and contacts in order-key order.
     */
    public static synchronized Map<String, List<Contact>> getDataMap(Context context, String apiKey) {
        // LinkedHashMap keeps sections in the order their first contact appears. Rows come sorted
        // by order key, so contacts A (section X), B (section Y) and C (section X) give X:[A,C]
        // followed by Y:[B].
        Map<String, List<Contact>> map = new LinkedHashMap<>();
        for (Contact contact : query(context, KEY_API_KEY + " = ?", new String[]{apiKey})) {
            List<Contact> list = map.get(contact.getSection());
            if (list == null) {
                list = new ArrayList<>();
                map.put(contact.getSection(), list);
            }
            list.add(contact);
        }
        return map;
    }

    /**
     * The contacts kept under apiKey whose name, order key or phone contains keyword.
     */
    public static synchronized List<Contact> searchContact(Context context, String apiKey, String keyword) {
        // A null keyword becomes "%%", which matches every non-null value; the keyword "li"
        // becomes "%li%".
        String like = "%" + (keyword == null ? "" : keyword) + "%";
        // The order-key argument is the upper-cased pattern. For "%li%", order_key is matched
        // against "%LI%" while display_name and phone use "%li%".
        return query(context, KEY_API_KEY + " = ? AND (" + KEY_DISPLAY_NAME + " LIKE ? OR " + KEY_ORDER_KEY + " LIKE ? OR " + KEY_PHONE + " LIKE ?)",
                new String[]{apiKey, like, like.toUpperCase(), like});
    }

    private static List<Contact> query(Context context, String selection, String[] args) {
        List<Contact> list = new ArrayList<>();
        // The provider sorts by order_key ascending; a null cursor leaves the list empty.
        Cursor cursor = context.getContentResolver().query(CACHE_URI, PROJECTION, selection, args, KEY_ORDER_KEY + " ASC");
        try {
            while (cursor != null && cursor.moveToNext()) {
                Contact contact = new Contact();
                // Numeric id columns are checked with isNull first, so a NULL stays null in the
                // Contact instead of reading as 0.
                contact.setId(cursor.isNull(0) ? null : cursor.getLong(0));
                contact.setUserId(cursor.isNull(1) ? null : cursor.getLong(1));
                contact.setDetailId(cursor.isNull(2) ? null : cursor.getLong(2));
                contact.setSection(cursor.getString(3));
                contact.setOrderKey(cursor.getString(4));
                contact.setAvatar(cursor.getString(5));
                contact.setDisplayName(cursor.getString(6));
                contact.setSubName(cursor.getString(7));
                contact.setDescription(cursor.getString(8));
                contact.setPhone(cursor.getString(9));
                contact.setJobPosition(cursor.getString(10));
                // The flag is read as an int and narrowed to byte, so only values from -128 to 127
                // come back unchanged.
                contact.setVisiableFlag(cursor.isNull(11) ? null : (byte) cursor.getInt(11));
                contact.setContactJson(cursor.getString(12));
                list.add(contact);
            }
        } finally {
            // Closing in finally runs even if a getter throws part-way through the loop.
            Utils.close(cursor);
        }
        return list;
    }
}
