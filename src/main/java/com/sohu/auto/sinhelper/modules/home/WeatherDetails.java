/*
 * Lists weather index rows for one entry of autoApplication.sWeather in a MyHeadListView.
 * setMyHeadListView pairs, by position, a title string id, an icon id and a description into
 * IndexClass rows. It then hands the list to WeatherDetailsAdapter. The "weatherFlag" extra
 * selects which weather entry supplies the descriptions.
 */
package com.sohu.auto.sinhelper.modules.home;

import android.os.Bundle;

import com.sohu.auto.sinhelper.R;
import com.sohu.auto.sinhelper.modules.base.BaseActivity;
import com.sohu.auto.sinhelper.modules.home.adapters.WeatherDetailsAdapter;
import com.sohu.auto.sinhelper.modules.home.view.MyHeadListView;

import java.util.ArrayList;
import java.util.List;

public class WeatherDetails extends BaseActivity
{
    private MyHeadListView mWeatherDetailsHeadListView;
    private List<IndexClass> indexClassList = new ArrayList<WeatherDetails.IndexClass>();
    /**
     * Parallel to imageInt and to descStrings in setMyHeadListView: entry i of each describes row
     * i, so all three must stay at eight entries and in the same order.
     */
    private int[] typeInt = {
            R.string.restrict, R.string.carwash, R.string.clothIndex, R.string.polluteIndex, R.string.coldIndex, R.string.trafficIndex, R.string.sportIndex, R.string.tourIndex
    };
    private int[] imageInt = {
            R.drawable.icon, R.drawable.icon, R.drawable.icon, R.drawable.icon, R.drawable.icon, R.drawable.icon, R.drawable.icon, R.drawable.icon
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather_details);
        setTitle(R.string.weatherdetails);
        setMyHeadListView();


    }

    private void setMyHeadListView()
    {
        // Used directly as an index into autoApplication.sWeather, so the caller must pass a valid
        // position.
        int weatherFlag = getIntent().getIntExtra("weatherFlag", -1);
        
        mWeatherDetailsHeadListView = (MyHeadListView) findViewById(R.id.weatherDetailsListView);
        mWeatherDetailsHeadListView.hideHeadListView();
        
        // The first two rows take literal strings; only rows 2 to 7 come from the selected weather
        // entry, for example row 2 pairs clothIndex with clothDesc.
        String[] descStrings = {"限行111111111111111111111","天气2222222222222222222", autoApplication.sWeather.get(weatherFlag).clothDesc, autoApplication.sWeather.get(weatherFlag).polluteDesc, autoApplication.sWeather.get(weatherFlag).coldDesc, autoApplication.sWeather.get(weatherFlag).trafficDesc, autoApplication.sWeather.get(weatherFlag).sportDesc, autoApplication.sWeather.get(weatherFlag).tourDesc};
        // The loop bound is typeInt.length, so imageInt and descStrings must be at least as long
        // as typeInt or the loop throws.
        for (int i = 0; i < typeInt.length; i++)
        {
            IndexClass indexClass = new IndexClass();
            indexClass.imageId = imageInt[i];
            indexClass.typeId = typeInt[i];
            indexClass.DescString = descStrings[i];
            // indexClassList is a field that is only appended to, so calling this method a second
            // time would list every row twice.
            indexClassList.add(indexClass);
        }
        
        mWeatherDetailsHeadListView.setAdapter(new WeatherDetailsAdapter(this, 0, indexClassList));
    }

    /**
     * One list row: typeId is a string resource id, imageId a drawable id and DescString the text
     * shown with them; indexString is not set here.
     */
    public class IndexClass
    {
        public int typeId;
        public int imageId;
        public String indexString;
        public String DescString;
    }
}
