/*
 * Shows city search results, one row per SearchCityObject. Each row has the city name followed by
 * a comma, and the country name in a second field. Like the manager adapter, it shares the
 * caller's list, uses the position as the id and inflates a new row on each call.
 */
package com.quamenex.liveweather;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class ListResultAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<SearchCityObject> listResult;// list result

    public ListResultAdapter(Context context, ArrayList<SearchCityObject> listResult) {
        inflater = LayoutInflater.from(context);
        this.listResult = new ArrayList<>();
        // The caller's list is kept by reference, so rows show whatever it holds when they are
        // drawn.
        this.listResult = listResult;
    }

    @Override
    public int getCount() {
        return listResult.size();
    }

    @Override
    public Object getItem(int i) {
        return listResult.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // Inflated without a parent, so layout params on the row root are not applied.
        view = inflater.inflate(R.layout.item_result, null);
        TextView sCityName = view.findViewById(R.id.idnamecity);// id city
        TextView sCountryName = view.findViewById(R.id.idnamecountry);// id country
        sCityName.setText(listResult.get(position).getsCityName() + ", ");
        sCountryName.setText(listResult.get(position).getsCountryName());
        return view;
    }
}
