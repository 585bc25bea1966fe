// Small replacement for the citypicker library (com.zaaach.citypicker), written from the app's call: a plain
// Activity listing major Chinese cities (built in code); a tap returns RESULT_OK with extra "picked_city"
// (a city name without "市") and finishes. Needs its own manifest entry.
package com.zaaach.citypicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class CityPickerActivity extends Activity {
    private static final String KEY_PICKED_CITY = "picked_city";
    /**
     * A fixed list of 40 cities; the library lists all cities, with search and location.
     */
    private static final String[] CITIES = {
            "太原", "北京", "上海", "广州", "深圳", "天津", "重庆", "大同", "运城", "临汾",
            "长治", "晋中", "石家庄", "郑州", "西安", "济南", "青岛", "南京", "苏州", "杭州",
            "合肥", "武汉", "长沙", "南昌", "福州", "厦门", "成都", "贵阳", "昆明", "南宁",
            "海口", "沈阳", "大连", "长春", "哈尔滨", "呼和浩特", "兰州", "银川", "西宁", "乌鲁木齐"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("选择城市");
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, CITIES));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                data.putExtra(KEY_PICKED_CITY, CITIES[position]);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        setContentView(listView);
    }
}
