/*
 * Reads the province-to-city text once into an insertion-ordered map, then answers province and
 * city lookups from memory. The first getInstance call reads the whole resource on the calling
 * thread, and MyApplication.context must already be set by then. Later calls reuse the cached map,
 * so changes to the file appear only after a restart.
 */
package com.peldavo.getwork.util;

import android.content.Context;

import com.peldavo.getwork.MyApplication;
import com.peldavo.getwork.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 省市数据，读自 res/raw/city_data.txt（每行 “省名:市1,市2,...”）。
 * 省名与定位时保存的一致（去掉了“省”字），市名不带“市”字，与城市选择返回的一致。
 * 只有中国的数据。调用方用 “选中的城市.contains(市名)” 找省，取第一个匹配，
 * 所以文件里名字较长的市（马鞍山、大兴安岭）所在的省排在含其片段的市（鞍山、兴安）所在的省前面。
 */
public class CityUtil {
    private static CityUtil instance;
    /** 省 -> 市，按文件中的顺序 */
    private Map<String, String[]> provinceMap = new LinkedHashMap<>();

    /**
     * 数据从 MyApplication.context 读取，context 参数不使用
     */
    public static synchronized CityUtil getInstance(Context context) {
        if (instance == null) {
            instance = new CityUtil();
        }
        return instance;
    }

    private CityUtil() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(
                    MyApplication.context.getResources().openRawResource(R.raw.city_data), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                int index = line.indexOf(':');
                // Skips lines with no colon, or with the colon first, such as a blank line or
                // ":A,B", since they have no province name.
                if (index <= 0) {
                    continue;
                }
                // Splitting the part after the colon turns "A,,B" into [A, B]. A line such as "P:"
                // still stores P, with an empty array instead of a missing key.
                List<String> cities = FormatUtil.splitBy(line.substring(index + 1).trim(), ",");
                // A repeated province name replaces the earlier cities but keeps the first
                // position, because LinkedHashMap keeps insertion order on a re-put.
                provinceMap.put(line.substring(0, index).trim(), cities.toArray(new String[cities.size()]));
            }
        } catch (IOException e) {
            // A read failure keeps whatever provinces were read so far. The instance is still
            // cached, so the file is not read again.
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 某个国家的所有省（只有“中国”有数据）
     */
    public String[] getProvinces(String country) {
        if (!"中国".equals(country)) {
            // The country must equal 中国 exactly, or the result is an empty array rather than null.
            return new String[0];
        }
        return provinceMap.keySet().toArray(new String[provinceMap.size()]);
    }

    /**
     * 某省的所有市，没有这个省时返回空数组
     */
    public String[] getCities(String country, String province) {
        String[] cities = "中国".equals(country) ? provinceMap.get(province) : null;
        // A known province returns the cached array itself, so writing into it changes the stored
        // data. Any other case gets a new empty array.
        return cities == null ? new String[0] : cities;
    }
}
