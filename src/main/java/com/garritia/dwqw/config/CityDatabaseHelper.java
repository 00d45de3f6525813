/*
 * Serves city names and their pinyin from a bundled SQLite database. copyDatabaseIfMissing copies
 * the city.db asset into the app's database directory and must run before searchCities or
 * loadAllCities. Those methods open the file with openOrCreateDatabase, so without the copy they
 * would get a new empty database, where the city table query fails. Both readers open, query and
 * close the database on each call, and return cities sorted by the first letter of their pinyin.
 */
package com.garritia.dwqw.config;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garritia.dwqw.bean.City;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CityDatabaseHelper {
    private Context context;
    private String databasePath;

    public CityDatabaseHelper(Context context) {
        super();
        this.context = context;
        // Directory of the app's default database location, ending with a separator so that
        // "city.db" can be appended.
        databasePath = context.getDatabasePath("city.db").getParent() + File.separator;
    }

    /**
     * 根据名称索引到城市
     */
    public List<City> searchCities(String city) {
        SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(
                databasePath + "city.db", null);
        // Matches the text anywhere in either column, e.g. "bei" matches any name or pinyin
        // containing it. The text is bound as a parameter, not spliced into the SQL.
        Cursor cursor = database.rawQuery("select * from city where NAME like ? or PINGYIN like ?",
                new String[]{"%" + city + "%", "%" + city + "%"});
        List<City> cities = new ArrayList<>();
        while (cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndex("NAME"));
            String pinyin = cursor.getString(cursor.getColumnIndex("PINGYIN"));
            cities.add(new City(name, pinyin));
        }
        cursor.close();
        database.close();
        Collections.sort(cities, new PinyinComparator());
        return cities;

    }

    /**
     * 复制数据库 ，如果本地数据库不存在
     */
    public void copyDatabaseIfMissing() {
        File db = new File(databasePath);
        if (!db.exists()) {
            db.mkdirs();
        }
        File dbFile = new File(databasePath + "city.db");
        // Copies only when the file is absent, so an existing copy, even an outdated one, is kept.
        if (!dbFile.exists()) {
            InputStream is = null;
            OutputStream os = null;
            try {
                is = context.getResources().getAssets().open("city.db");
                os = new FileOutputStream(dbFile);
                byte[] buffer = new byte[1024];
                int length = 0;
                while ((length = is.read(buffer, 0, buffer.length)) > 0) {
                    os.write(buffer, 0, length);
                }
                os.flush();
                os.close();
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
                // Removes a partly written file so that the next call sees it missing and copies
                // again, instead of keeping a truncated database.
                dbFile.delete();
            } finally {
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException ignored) {
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }

    }

    /**
     * 读取全部数据
     */
    public List<City> loadAllCities() {
        SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(
                databasePath + "city.db", null);
        Cursor cursor = database.rawQuery("select * from city", null);
        List<City> cities = new ArrayList<>();
        while (cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndex("NAME"));
            String pinyin = cursor.getString(cursor.getColumnIndex("PINGYIN"));
            cities.add(new City(name, pinyin));
        }
        cursor.close();
        database.close();
        Collections.sort(cities, new PinyinComparator());
        return cities;

    }

    /**
     * 拼音打索引
     */
    private class PinyinComparator implements Comparator {
        /**
         * Only the first pinyin character is compared, so each pinyin must be non-empty. Cities
         * with the same initial keep the order the query returned, because Collections.sort is
         * stable.
         */
        public int compareInitials(City o1, City o2) {
            return o1.getPinyin().substring(0, 1).compareTo(o2.getPinyin().substring(0, 1));
        }

        @Override
        public int compare(Object lhs, Object rhs) {
            return compareInitials((City) lhs, (City) rhs);

        }
    }

}
