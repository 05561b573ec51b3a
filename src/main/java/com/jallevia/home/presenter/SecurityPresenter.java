/*
 * Builds request parameter sets for a home controller, turns its replies into model objects, and
 * maps a numeric weather code to an icon and text. Each request method fills a TSIParameterSet
 * with a COMMAND_TYPE and optional values, hands it to the TSIManager singleton and returns
 * nothing. Each handle method reads one JSON string from a TSIResultSet and parses it with
 * GsonUtil, falling back to the model passed in. The weather lookup writes its text resource into
 * the static Constants.weatherTxt, so that field is shared state to be read after the call.
 */
package com.jallevia.home.presenter;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.jallevia.R;
import com.jallevia.common.utils.Constants;
import com.jallevia.common.utils.GsonUtil;
import com.jallevia.home.model.AllDeviceModel;
import com.jallevia.home.model.AllNodeInfo;
import com.jallevia.home.model.AllProfileInfo;
import com.jallevia.home.model.AllWeatherInfo;
import com.ixrovo.TSIManager;
import com.ixrovo.TSIParameterSet;
import com.ixrovo.TSIResultSet;

/**
 * Has no fields, so instances are interchangeable and methods can be called in any order; only
 * getWeatherBitmap changes state outside its own arguments.
 */
public class SecurityPresenter {
    /**
     * Sends CMD_GET_ALL_PROFILE and returns at once; no reply is read here, and
     * HandleAllProfileResult is what parses a result set carrying ALL_PROFILE.
     */
    public void getAllSecurityType() {
        TSIParameterSet parameterSet = new TSIParameterSet();
        parameterSet.addParameter("COMMAND_TYPE", "CMD_GET_ALL_PROFILE");
        TSIManager.Instance().sendCommand(parameterSet);
    }

    /**
     * Returns a new AllProfileInfo parsed from the ALL_PROFILE JSON, or the given info unchanged
     * when that parameter is absent or reading or parsing throws, so callers pass their current
     * model to keep it on failure.
     */
    public AllProfileInfo HandleAllProfileResult(TSIResultSet resultSet, AllProfileInfo info) {
        AllProfileInfo rtnInfo = info;
        try {
            // The cast throws ClassCastException if the parameter is not a String; the catch below
            // absorbs it like any parse error.
            String json = (String) resultSet.getParameter("ALL_PROFILE");
            if (json != null) {
                // getBytes uses the platform default charset, which is UTF-8 on Android.
                rtnInfo = GsonUtil.toObj(AllProfileInfo.class, json.getBytes());
            }
        } catch (Exception e) {
            // Only a fixed message is logged, without the exception itself, and the earlier info
            // is returned.
            Log.i("aaaaaa", "Exception************************");
        }
        return rtnInfo;
    }

    /**
     * Sends CMD_GET_ALL_NODE with no other parameter; HandleAllNodeInfoResult reads the ALL_NODE
     * parameter of a result set.
     */
    public void getAllNodeInfo() {
        TSIParameterSet parameterSet = new TSIParameterSet();
        parameterSet.addParameter("COMMAND_TYPE", "CMD_GET_ALL_NODE");
        TSIManager.Instance().sendCommand(parameterSet);
    }

    /**
     * Same fallback as HandleAllProfileResult for the ALL_NODE key, but any exception is dropped
     * without a log entry, so a failure shows only as the old model being returned.
     */
    public AllNodeInfo HandleAllNodeInfoResult(TSIResultSet resultSet, AllNodeInfo mAllNodeInfo) {
        AllNodeInfo info = mAllNodeInfo;
        try {
            String json = (String) resultSet.getParameter("ALL_NODE");
            if (json != null) {
                info = GsonUtil.toObj(AllNodeInfo.class, json.getBytes());
            }
        } catch (Exception e) {
        }
        return info;
    }

    /**
     * Sends QUERY_FUNCTION_VERSION alone; no method in this class parses its reply.
     */
    public void getFunctionVersion() {
        TSIParameterSet parameterSet = new TSIParameterSet();
        parameterSet.addParameter("COMMAND_TYPE", "QUERY_FUNCTION_VERSION");
        TSIManager.Instance().sendCommand(parameterSet);
    }

    public void getTemperature() {//获取当天的天气信息
        TSIParameterSet parameterSet = new TSIParameterSet();
        parameterSet.addParameter("COMMAND_TYPE", "CMD_QUERY_WEATHER");
        // DAY_NUMBER travels as the string "1", not an int, as every value added in this class
        // does.
        parameterSet.addParameter("DAY_NUMBER", "1");
        TSIManager.Instance().sendCommand(parameterSet);
    }

    /**
     * Same command as getTemperature with DAY_NUMBER left out.
     */
    public void getSingleTemperature() {//不带天数参数获取天气
        TSIParameterSet parameterSet = new TSIParameterSet();
        parameterSet.addParameter("COMMAND_TYPE", "CMD_QUERY_WEATHER");
        TSIManager.Instance().sendCommand(parameterSet);
    }

    /**
     * 获取Device
     */
    public void getDevice() {
        // Sends CMD_GET_ALL_DEVICE; handleDeviceInfo parses a result set holding the ALL_DEVICE
        // parameter.
        TSIParameterSet parameterSet = new TSIParameterSet();
        parameterSet.addParameter("COMMAND_TYPE", "CMD_GET_ALL_DEVICE");
        TSIManager.Instance().sendCommand(parameterSet);
    }

     /**
     * 修改安防模式
     */
    public void changeProfile(String index, String pin) {
        TSIParameterSet parameterSet = new TSIParameterSet();
        // index and pin go out as PROFILE_ID and PASSWORD exactly as given; nothing here checks or
        // trims them.
        parameterSet.addParameter("COMMAND_TYPE", "CMD_SET_PROFILE");
        parameterSet.addParameter("PROFILE_ID", index);
        parameterSet.addParameter("PASSWORD", pin);
        TSIManager.Instance().sendCommand(parameterSet);
    }
     /**
     * 用空密码检查密码
     */
    public void isPwdEmpty() {
        // Sends CMD_CHECK_PASSWORD with an empty PASSWORD value; the outcome is not read in this
        // class.
        TSIParameterSet parameterSet = new TSIParameterSet();
        parameterSet.addParameter("COMMAND_TYPE", "CMD_CHECK_PASSWORD");
        parameterSet.addParameter("PASSWORD", "");
        TSIManager.Instance().sendCommand(parameterSet);
    }

    /**
     * Parses the WEATHERS JSON into an AllWeatherInfo, returning the given info when the parameter
     * is missing or reading or parsing throws.
     */
    public AllWeatherInfo handleWeatherInfo(TSIResultSet resultSet, AllWeatherInfo info) {
        AllWeatherInfo weatherInfo = info;
        try {
            String json = (String) resultSet.getParameter("WEATHERS");
            if (json != null) {
                weatherInfo = GsonUtil.toObj(AllWeatherInfo.class, json.getBytes());
            }
        } catch (Exception e) {
            Log.i("aaaaaa", "Exception************************");
        }
        return weatherInfo;
    }

    /**
     * Same pattern for ALL_DEVICE into AllDeviceModel, with the passed model as the fallback.
     */
    public AllDeviceModel handleDeviceInfo(TSIResultSet resultSet, AllDeviceModel allDeviceModel) {
        AllDeviceModel deviceModel = allDeviceModel;
        try {
            String json = (String) resultSet.getParameter("ALL_DEVICE");
            if (json != null) {
                deviceModel = GsonUtil.toObj(AllDeviceModel.class, json.getBytes());
            }
        } catch (Exception e) {
            Log.i("aaaaaa", "Exception************************");
        }
        return deviceModel;
    }


    /**
     * 天气图片
     */
    public Bitmap getWeatherBitmap(String code, Resources resources) {
        // Integer.parseInt throws NumberFormatException for null, empty, non-numeric or
        // out-of-range text and nothing here catches it, so callers must pass a numeric code.
        int weatherCode = Integer.parseInt(code);
        // 未知天气代码时使用默认图片
        Bitmap bitmap = BitmapFactory.decodeResource(resources, R.drawable.weather_1000);
        // weatherTxt is static: each call overwrites it, so a caller gets the text for this code
        // only by reading it after this call returns; this default pairs with the default image
        // above.
        Constants.weatherTxt = R.string.weather_sun;
        // A code not listed below keeps the default image together with its matching sun text.
        switch (weatherCode) {
            case 1000: // 晴
                bitmap = BitmapFactory.decodeResource(resources, R.drawable.weather_1000);
                Constants.weatherTxt = R.string.weather_sun;
                break;
            case 1400://阵雨
                // Code 1400 reuses the weather_1500 image but gets its own shower text, so 1400
                // and 1500 look alike yet read differently.
                bitmap = BitmapFactory.decodeResource(resources, R.drawable.weather_1500);
                Constants.weatherTxt = R.string.weather_Shower;
                break;
            case 1500:
            case 1600:
            case 1700:
                bitmap = BitmapFactory.decodeResource(resources, R.drawable.weather_1500);
                Constants.weatherTxt = R.string.weather_sun_shower;
                break;
            case 2000:
            case 2300:
            case 3000://阴
            case 3200:
                bitmap = BitmapFactory.decodeResource(resources, R.drawable.weather_2300);
                Constants.weatherTxt = R.string.weather_overcast;
                break;
            case 1200:
            case 1300://晴间多云
                bitmap = BitmapFactory.decodeResource(resources, R.drawable.weather_1200);
                Constants.weatherTxt = R.string.weather_cloudy;
                break;
            case 2100://多云
            case 3100:
                // Same cloudy text as 1200 and 1300, but the weather_2100 image.
                bitmap = BitmapFactory.decodeResource(resources, R.drawable.weather_2100);
                Constants.weatherTxt = R.string.weather_cloudy;
                break;
            case 1240:
                bitmap = BitmapFactory.decodeResource(resources, R.drawable.weather_1500);
                Constants.weatherTxt = R.string.weather_sun_rain;
                break;
            case 3410:
            case 3420:
            case 4200:
            case 4230:
            case 4320:
            case 2410:
                bitmap = BitmapFactory.decodeResource(resources, R.drawable.weather_2100);
                Constants.weatherTxt = R.string.weather_cloudy_sun;
                break;
            case 1250:
            case 1260:
            case 1270:
                // This image also serves the 1340 group below with overcast-rain text, while this
                // text is shared with the weather_3500 group.
                bitmap = BitmapFactory.decodeResource(resources, R.drawable.weather_2500);
                Constants.weatherTxt = R.string.weather_overcast_thunder_shower;
                break;
            case 1340:
            case 2340:
            case 2400:
            case 3240:
            case 3400:
                bitmap = BitmapFactory.decodeResource(resources, R.drawable.weather_2500);
                Constants.weatherTxt = R.string.weather_overcast_rain;
                break;
            case 1350:
            case 1360:
            case 1370:
            case 2350:
            case 2360:
            case 2370:
            case 2500:
            case 2600:
            case 2700:
            case 3250:
            case 3260:
            case 3270:
            case 3500:
            case 3600:
            case 3700:
                // Fifteen codes share one image and text; for example 2600 yields weather_3500
                // with overcast_thunder_shower.
                bitmap = BitmapFactory.decodeResource(resources, R.drawable.weather_3500);
                Constants.weatherTxt = R.string.weather_overcast_thunder_shower;
                break;
            case 5120:
            case 5130:
            case 5210:
            case 5310:
            case 6120:
            case 6130:
            case 6210:
            case 6310:
            case 7120:
            case 7130:
            case 7210:
            case 7310:
            case 3150:
            case 3160:
            case 3170:
                // weather_5200 also serves the 2140 group below, which shows rain_cloudy text
                // instead.
                bitmap = BitmapFactory.decodeResource(resources, R.drawable.weather_5200);
                Constants.weatherTxt = R.string.weather_thunder_shower_overcast;
                break;
            case 2140:
            case 2150:
            case 2160:
            case 2170:
            case 3140:
            case 4210:
            case 4310:
                bitmap = BitmapFactory.decodeResource(resources, R.drawable.weather_5200);
                Constants.weatherTxt = R.string.weather_rain_cloudy;
                break;
            case 5200:
            case 5230:
            case 5300:
            case 5320:
            case 6200:
            case 6230:
            case 6300:
            case 6320:
            case 7200:
            case 7230:
            case 7300:
            case 7320:
            case 3510:
            case 3520:
            case 3610:
            case 3620:
            case 3710:
            case 3720:
                // Same text as the weather_5200 group above but the weather_5230 image, so 5120
                // and 5200 differ only in picture.
                bitmap = BitmapFactory.decodeResource(resources, R.drawable.weather_5230);
                Constants.weatherTxt = R.string.weather_thunder_shower_overcast;
                break;
            //下雨
            case 4000:
                bitmap = BitmapFactory.decodeResource(resources, R.drawable.weather_5000);
                Constants.weatherTxt = R.string.weather_rain;
                break;
            case 4100:
            case 4120:
            case 4130://雨加阳光
                // weather_5100 is shared with the 5100, 6100 and 7100 group, which shows
                // thunder-shower text instead.
                bitmap = BitmapFactory.decodeResource(resources, R.drawable.weather_5100);
                Constants.weatherTxt = R.string.weather_rain_sun;
                break;
            case 5000:
            case 6000:
            case 7000://雷阵雨
                bitmap = BitmapFactory.decodeResource(resources, R.drawable.weather_7000);
                Constants.weatherTxt = R.string.weather_thunder_shower;
                break;
            case 5100:
            case 6100:
            case 7100://雷雨加阳光
                bitmap = BitmapFactory.decodeResource(resources, R.drawable.weather_5100);
                Constants.weatherTxt = R.string.weather_thunder_shower_sun;
                break;
            // Every code in this long group gives weather_8000 with snow text; Java rejects a
            // duplicate case label, so moving a code to another branch means deleting it here
            // first.
            case 8000:
            case 8100:
            case 8120:
            case 8130:
            case 8200:
            case 8210:
            case 8230:
            case 8300:
            case 8310:
            case 8320:
            case 1280:
            case 1380:
            case 1800:
            case 1480:
            case 1580:
            case 1680:
            case 1780:
            case 2480:
            case 2580:
            case 2680:
            case 2780:
            case 3480:
            case 3580:
            case 3680:
            case 3780:
            case 2180:
            case 2380:
            case 3180:
            case 3280:
            case 3800:
            case 4180:
            case 4280:
            case 4380:
            case 7180:
            case 7280:
            case 7380:
            case 4800:
            case 4810:
            case 4820:
            case 4830:
            case 5800:
            case 5810:
            case 5820:
            case 5830:
            case 6800:
            case 6810:
            case 6820:
            case 6830:
            case 5180:
            case 5280:
            case 5380:
            case 6180:
            case 6280:
            case 6380:
            case 8140:
            case 8150:
            case 8160:
            case 8170:
            case 8240:
            case 8250:
            case 8260:
            case 8270:
            case 8340:
            case 8350:
            case 8360:
            case 8370:
            case 8400:
            case 8410:
            case 8420:
            case 8430:
            case 8500:
            case 8510:
            case 8520:
            case 8530:
            case 8600:
            case 8610:
            case 8620:
            case 8630:
            case 8700:
            case 8710:
            case 8720:
            case 8730:
            case 7800:
            case 7810:
            case 7820:
            case 7830://雪
                bitmap = BitmapFactory.decodeResource(resources, R.drawable.weather_8000);
                Constants.weatherTxt = R.string.weather_snow;
                break;
        }
        // The bitmap and Constants.weatherTxt always come from the same branch, or both from the
        // defaults when no case matched.
        return bitmap;
    }
}
