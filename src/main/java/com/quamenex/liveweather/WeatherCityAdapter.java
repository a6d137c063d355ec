/*
 * Builds one scrollable weather page per WeatherCityObject for a PagerAdapter-driven pager. Each
 * page shows current conditions, an hourly strip, a daily list, and wind, humidity, sunrise and
 * sunset panels. instantiateItem inflates the page and styles its fixed views. It then picks a day
 * or night background from the first hourly entry and adds new views for every hourly and daily
 * entry. Icons come from iconFillHour or iconFillDay based on each entry's numeric condition code.
 * Because getItemPosition answers POSITION_NONE, a data change makes the pager rebuild every page.
 */
package com.quamenex.liveweather;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

public class WeatherCityAdapter extends PagerAdapter {
    /**
     * Shared with the caller, not copied; pages read it by position only when built, so later
     * edits appear only after pages are rebuilt.
     */
    private ArrayList<WeatherCityObject> listCity;// list city
    private LayoutInflater inflater;

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE marks every existing page as gone, so after notifyDataSetChanged the pager
        // destroys and re-instantiates all pages. That is how added, removed or updated cities
        // appear.
        return POSITION_NONE;
    }

    public WeatherCityAdapter(Context context, ArrayList<WeatherCityObject> listCity) {
        inflater = LayoutInflater.from(context);
        this.listCity = new ArrayList<>();
        this.listCity = listCity;
    }

    @Override
    public int getCount() {
        return listCity.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The key returned by instantiateItem is the page view itself, so a view matches its key
        // only when they are the same object.
        return view.equals(object);
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // attachToRoot is false because the page is added to the container explicitly at the end,
        // after all its children are built.
        View view = inflater.inflate(R.layout.item_weathercity, container, false);
        ScrollView scrollWeatherDay = view.findViewById(R.id.idScroll);
        TextView sCity = view.findViewById(R.id.idcity);
        TextView iTempleNow = view.findViewById(R.id.idtemplenow);
        TextView sWeatherNow = view.findViewById(R.id.idweathernow);
        TextView iTempleMinMax = view.findViewById(R.id.idTempleMinMax);
        TextView sDate = view.findViewById(R.id.idDate);
        LinearLayout linearHour = view.findViewById(R.id.idweatherhour);
        LinearLayout linearDay = view.findViewById(R.id.idweatherDay);
        TextView sWindText = view.findViewById(R.id.idWindT);
        ImageView imgWindText = view.findViewById(R.id.idWindImage);
        TextView sT1 = view.findViewById(R.id.idT1);
        TextView sT2 = view.findViewById(R.id.idT2);
        TextView sT3 = view.findViewById(R.id.idT3);
        TextView sT4 = view.findViewById(R.id.idT4);
        TextView sHumidityText = view.findViewById(R.id.idHumidityT);
        ImageView imgHumidityText = view.findViewById(R.id.idImageHumidity);
        TextView sH1 = view.findViewById(R.id.idHumidity1);
        TextView sH2 = view.findViewById(R.id.idHumidity2);
        TextView sH3 = view.findViewById(R.id.idHumidity3);
        TextView sH4 = view.findViewById(R.id.idHumidity4);
        ImageView imgSunriseText = view.findViewById(R.id.idSunriseImage);
        TextView sSunRise1 = view.findViewById(R.id.idSunRise1);
        TextView sSunRise2 = view.findViewById(R.id.idSunRise2);
        ImageView imgSunSetText = view.findViewById(R.id.idSunSetImage);
        TextView sSunSet1 = view.findViewById(R.id.idSunSet1);
        TextView sSunSet2 = view.findViewById(R.id.idSunSet2);

        // LinearLayout.LayoutParams takes raw pixels, so these icons are 256 by 256 pixels
        // regardless of screen density, replacing any size from the layout file.
        imgWindText.setLayoutParams(new LinearLayout.LayoutParams(256, 256));
        sT2.setTypeface(null, Typeface.BOLD);
        sT4.setTypeface(null, Typeface.BOLD);
        sWindText.setTypeface(null, Typeface.BOLD);
        sT1.setTextColor(Color.WHITE);
        sT2.setTextColor(Color.WHITE);
        sT3.setTextColor(Color.WHITE);
        sT4.setTextColor(Color.WHITE);
        sWindText.setTextColor(Color.WHITE);
        // setTextSize with a plain number uses scaled pixels, so these sizes follow the user's
        // font scale.
        sWindText.setTextSize(18);
        sT1.setTextSize(18);
        sT2.setTextSize(18);
        sT3.setTextSize(18);
        sT4.setTextSize(18);
        imgHumidityText.setLayoutParams(new LinearLayout.LayoutParams(256, 256));
        sHumidityText.setTypeface(null, Typeface.BOLD);
        sH2.setTypeface(null, Typeface.BOLD);
        sH4.setTypeface(null, Typeface.BOLD);
        sH1.setTextColor(Color.WHITE);
        sH2.setTextColor(Color.WHITE);
        sH3.setTextColor(Color.WHITE);
        sH4.setTextColor(Color.WHITE);
        sHumidityText.setTextColor(Color.WHITE);
        sH1.setTextSize(18);
        sH2.setTextSize(18);
        sH3.setTextSize(18);
        sH4.setTextSize(18);
        sHumidityText.setTextSize(18);
        iTempleNow.setTextSize(80);
        sWeatherNow.setTextSize(36);
        sWeatherNow.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        iTempleMinMax.setTextSize(36);
        sDate.setTextSize(13);

        imgSunriseText.setLayoutParams(new LinearLayout.LayoutParams(256, 256));
        sSunRise2.setTypeface(null, Typeface.BOLD);
        sSunRise1.setTextColor(Color.WHITE);
        sSunRise2.setTextColor(Color.WHITE);
        sSunRise1.setTextSize(18);
        sSunRise2.setTextSize(18);
        imgSunSetText.setLayoutParams(new LinearLayout.LayoutParams(256, 256));
        sSunSet2.setTypeface(null, Typeface.BOLD);
        sSunSet1.setTextColor(Color.WHITE);
        sSunSet2.setTextColor(Color.WHITE);
        sSunSet1.setTextSize(18);
        sSunSet2.setTextSize(18);
        // Requires at least one hourly entry: with an empty hourly list get(0) throws
        // IndexOutOfBoundsException before anything is shown. Only that first entry's day flag
        // decides the background.
        if (listCity.get(position).getListWeatherHour().get(0).isDay())
            scrollWeatherDay.setBackgroundResource(R.drawable.bgday);
        else
            scrollWeatherDay.setBackgroundResource(R.drawable.bgnight);
        //setdata
        sCity.setText(listCity.get(position).getsCity());
        iTempleNow.setText(listCity.get(position).getiTempleNow() + "°");
        sWeatherNow.setText(listCity.get(position).getsWeatherNow());
        // Max comes before min with no degree signs; max 31 and min 24 give "31 / 24".
        iTempleMinMax.setText(listCity.get(position).getiTempleMax() + " / " + listCity.get(position).getiTempleMin());
        // The date string is shown after the word Update exactly as stored in the city object.
        sDate.setText("Update " + listCity.get(position).getsDate());
        //add data weather Hour
        for (int i = 0; i < listCity.get(position).getListWeatherHour().size(); i++) {
            LinearLayout linearLayoutItem = new LinearLayout(inflater.getContext());
            linearLayoutItem.setOrientation(LinearLayout.VERTICAL);
            ImageView imageView = new ImageView(inflater.getContext());
            imageView.setLayoutParams(new LinearLayout.LayoutParams(160, 160));
            // The icon depends on both the condition code and the entry's day flag, so codes in
            // iconFillHour's last group get a night image.
            imageView.setBackgroundResource(iconFillHour(listCity.get(position).getListWeatherHour().get(i).getiIcon(),
                    listCity.get(position).getListWeatherHour().get(i).isDay()));// put data
            TextView textViewTime = new TextView(inflater.getContext());
            textViewTime.setGravity(Gravity.CENTER_HORIZONTAL);
            textViewTime.setTextSize(13);
            textViewTime.setTextColor(Color.WHITE);
            TextView textViewTemple = new TextView(inflater.getContext());
            textViewTemple.setGravity(Gravity.CENTER_HORIZONTAL);
            textViewTemple.setTextSize(13);
            textViewTemple.setTextColor(Color.WHITE);
            //put text
            if (i == 0) {
                textViewTime.setText("Now");
                textViewTemple.setText(listCity.get(position).getiTempleNow() + "°");
            } else {
                textViewTime.setText(listCity.get(position).getListWeatherHour().get(i).getiHour() + ":00");
                textViewTemple.setText(listCity.get(position).getListWeatherHour().get(i).getiTempleHour() + "°");
            }
            // The order of addView sets the stacking: time on top, then icon, then temperature.
            linearLayoutItem.addView(textViewTime);
            linearLayoutItem.addView(imageView);
            linearLayoutItem.addView(textViewTemple);
            linearHour.addView(linearLayoutItem);
        }

        //add data weather Day
        for (int j = 0; j < listCity.get(position).getListWeatherDay().size(); j++) {
            LinearLayout linearLayoutItemDay = new LinearLayout(inflater.getContext());
            linearLayoutItemDay.setOrientation(LinearLayout.HORIZONTAL);
            linearLayoutItemDay.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 256));
            // No click listener is set here; the button only carries the daily icon as its
            // background.
            Button button = new Button(inflater.getContext());
            button.setLayoutParams(new LinearLayout.LayoutParams(256, 256));
            // iconFillDay takes no day flag, so daily rows never get the night image.
            button.setBackgroundResource(iconFillDay(listCity.get(position).getListWeatherDay().get(j).getiIcon()));
            // text view day
            TextView sDay = new TextView(inflater.getContext());
            sDay.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            sDay.setTextSize(18);
            sDay.setTextColor(Color.WHITE);
            // One line keeps a long day name from wrapping and changing the row's height.
            sDay.setLines(1);
            sDay.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            sDay.setText(listCity.get(position).getListWeatherDay().get(j).getsDay());
            //text view temple
            TextView iTemple = new TextView(inflater.getContext());
            iTemple.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            iTemple.setTextSize(18);
            iTemple.setTextColor(Color.WHITE);
            // A fixed 250 pixel width keeps the temperature column the same width in every row,
            // while the day name takes only the space its text needs.
            iTemple.setLayoutParams(new LinearLayout.LayoutParams(250, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Max 30 and min 22 read "30° /22°".
            iTemple.setText(listCity.get(position).getListWeatherDay().get(j).getiTempleMaxDay() + "° /" + listCity.get(position).getListWeatherDay().get(j).getiTempleMinDay() + "°");
            // put to layout root
            linearLayoutItemDay.addView(sDay);
            linearLayoutItemDay.addView(button);
            linearLayoutItemDay.addView(iTemple);
            linearDay.addView(linearLayoutItemDay);
        }
        imgWindText.setBackgroundResource(R.drawable.w1);
        sWindText.setText(" Win ");
        sT1.setText("Direction   ");
        sT3.setText("Speed       ");
        sT2.setText(listCity.get(position).getsDirectionWind());
        // The speed gets a kmh suffix, so 12 becomes "12kmh".
        sT4.setText(listCity.get(position).getiSpeedWind() + "kmh");
        //humidity text
        sHumidityText.setText("Humidity: " + listCity.get(position).getiHumidity() + "%");
        imgHumidityText.setBackgroundResource(R.drawable.humidity);
        sH1.setText("FeelsLike    ");
        sH3.setText("UV           ");
        // Adding "" turns the int into a string; passing a bare int to setText would make it look
        // up a string resource id.
        sH2.setText(listCity.get(position).getiFeelsLike() + "");
        sH4.setText(listCity.get(position).getiUV() + "");
        //image
        imgSunriseText.setBackgroundResource(R.drawable.sunrise);
        sSunRise1.setText("Sunrise     ");
        sSunRise2.setText(listCity.get(position).getsSunRise());
        imgSunSetText.setBackgroundResource(R.drawable.sunset);
        sSunSet1.setText("Sunset      ");
        sSunSet2.setText(listCity.get(position).getsSunSet());
        // The page must be added to the container before returning, since the pager only shows
        // views that instantiateItem has attached.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object is the view returned by instantiateItem, so the cast holds and removing it
        // detaches exactly that page.
        container.removeView((View) object);
    }

    /**
     * Maps a condition code to a daily icon through six groups of listed codes; every other code
     * keeps the default i1. For example, 296 gives i8, 200 gives i10 and 113 gives i1.
     */
    private int iconFillDay(int icon) {
        int result = R.drawable.i1;
        switch (icon) {
            case 350:
            case 374:
            case 377: {
                result = R.drawable.i3;
            }
            break;
            case 323:
            case 326:
            case 329:
            case 332:
            case 368:
            case 317:
            case 179: {
                result = R.drawable.i5;
            }
            break;
            case 335:
            case 338:
            case 371:
            case 392:
            case 395:
            case 230:
            case 227: {
                result = R.drawable.i4;
            }
            break;
            case 263:
            case 266:
            case 281:
            case 284:
            case 305:
            case 308:
            case 311:
            case 314:
            case 356:
            case 359:
            case 386:
            case 389: {
                result = R.drawable.i7;
            }
            break;
            case 176:
            case 182:
            case 185:
            case 293:
            case 296:
            case 299:
            case 302:
            case 320:
            case 353:
            case 362:
            case 365: {
                result = R.drawable.i8;
            }
            break;
            case 200: {
                result = R.drawable.i10;
            }
            break;
        }
        return result;
    }

    /**
     * Uses the same six groups as iconFillDay plus a seventh group of listed codes. Those keep i1
     * by day and switch to i2 at night. For example, 116 with isday false gives i2, 116 with true
     * gives i1, and 296 gives i8 either way.
     */
    private int iconFillHour(int icon, boolean isday) {
        int result = R.drawable.i1;
        switch (icon) {
            case 350:
            case 374:
            case 377: {
                result = R.drawable.i3;
            }
            break;
            case 323:
            case 326:
            case 329:
            case 332:
            case 368:
            case 317:
            case 179: {
                result = R.drawable.i5;
            }
            break;
            case 335:
            case 338:
            case 371:
            case 392:
            case 395:
            case 230:
            case 227: {
                result = R.drawable.i4;
            }
            break;
            case 263:
            case 266:
            case 281:
            case 284:
            case 305:
            case 308:
            case 311:
            case 314:
            case 356:
            case 359:
            case 386:
            case 389: {
                result = R.drawable.i7;
            }
            break;
            case 176:
            case 182:
            case 185:
            case 293:
            case 296:
            case 299:
            case 302:
            case 320:
            case 353:
            case 362:
            case 365: {
                result = R.drawable.i8;
            }
            break;
            case 200: {
                result = R.drawable.i10;
            }
            break;
            // these codes use a separate icon at night
            case 113:
            case 116:
            case 119:
            case 122:
            case 143:
            case 248:
            case 260: {
                // Only night changes the result here; by day the default i1 set above stays.
                if (!isday)
                    result = R.drawable.i2;
            }
            break;

        }
        return result;
    }
}
