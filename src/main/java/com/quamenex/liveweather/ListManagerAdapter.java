/*
 * Feeds a list of WeatherCityObject entries to a list view, one row per city. Each row has three
 * text fields: city name, current temperature with a degree sign, and the current weather
 * description. The adapter reads the caller's list directly and uses the position as the item id.
 */
package com.quamenex.liveweather;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class ListManagerAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<WeatherCityObject> listManager;//list manager

    public ListManagerAdapter(Context context, ArrayList<WeatherCityObject> listManager) {
        inflater = LayoutInflater.from(context);
        this.listManager = new ArrayList<>();
        // The empty list made just above is replaced at once, so the adapter shares the caller's
        // list instead of copying it.
        this.listManager = listManager;
    }

    @Override
    public int getCount() {
        return listManager.size();
    }

    @Override
    public Object getItem(int i) {
        return listManager.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A fresh row is inflated on every call rather than reusing the passed-in view, and with a
        // null parent the row root's XML layout params are not applied.
        view = inflater.inflate(R.layout.item_manager, null);
        TextView sCityName = view.findViewById(R.id.idmanagername);
        TextView iTemple = view.findViewById(R.id.idmanagertemple);
        TextView sWeather = view.findViewById(R.id.idmanagerdes);
        // For city Hanoi at 30 with Sunny, the three fields read "Hanoi, ", "30° ," and "Sunny".
        sCityName.setText(listManager.get(position).getsCity() + ", ");// setup sCityname
        iTemple.setText(listManager.get(position).getiTempleNow() + "°" + " ,");
        sWeather.setText(listManager.get(position).getsWeatherNow());
        return view;
    }
}
