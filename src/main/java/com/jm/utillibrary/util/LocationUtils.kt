/*
 * Requests a single AMap location fix and hands a successful result to the caller's callback. Each
 * call to getLocationInfo builds its own client and options, registers a listener, and then starts
 * locating. The options ask for high accuracy, an address, no cache and only one fix. When the SDK
 * reports, only a result with errorCode 0 reaches the callback, and other codes are logged. The
 * client is then destroyed whatever the outcome, so nothing carries over between calls.
 */
package com.jm.utillibrary.util

import android.content.Context
import android.util.Log
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import java.text.SimpleDateFormat
import java.util.Date

object LocationUtils {
    fun getLocationInfo(
        context: Context,
        success: (location: AMapLocation) -> Unit
    ) {
        // A new client is created on every call and destroyed once its one result has come.
        var mLocationClient = AMapLocationClient(context)
        var mLocationOption = AMapLocationClientOption()

        // The listener is registered before startLocation, so the one result cannot arrive without
        // a receiver.
        mLocationClient.setLocationListener(object : AMapLocationListener {
            override fun onLocationChanged(aMapLocation: AMapLocation?) {
                // A null result skips both the callback and the log, but still reaches the
                // onDestroy below.
                aMapLocation?.run {
                    // AMap uses errorCode 0 for a successful fix; every non-zero code goes to the
                    // else branch.
                    if (errorCode == 0) {

//可在其中解析amapLocation获取相应内容。
                        locationType//获取当前定位结果来源
                        latitude//获取纬度
                        longitude//获取经度
                        accuracy//获取精度信息
                        var address = address//地址
                        var country = country//国家信息
                        var province = province//省信息
                        var city = city//城市信息
                        var district = district//城区信息
                        var street = street//街道信息
                        var streetNum = streetNum//街道门牌号信息
                        var cityCode = cityCode//城市编码
                        var adCode = adCode//地区编码
                        var aoiName = aoiName//获取当前定位点的AOI信息
                        var buildingId = aMapLocation.buildingId//获取当前室内定位的建筑物Id
                        var floor = aMapLocation.floor//获取当前室内定位的楼层
                        var gpsAccuracyStatus =
                            aMapLocation.gpsAccuracyStatus//获取GPS的当前状态
                        //获取定位时间
                        var df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                        df.format(Date(aMapLocation.time))
                        // Inside run, this is the AMapLocation itself, so the callback gets the
                        // full SDK object rather than the locals read above.
                        success.invoke(this)
                        Log.i("定位失败", "$errorCode ----- $city")
                    } else {
                        //定位失败时，errorCode是错误码，errorInfo是错误信息
                        Log.e("定位失败", "$errorCode ----- $errorInfo")
                    }
                }
                // This runs after success, failure or a null result alike, which ends this
                // client's single request.
                mLocationClient.onDestroy()
            }
        })
//设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
//设置定位间隔，单位是毫秒
        mLocationOption.interval = 60000
//设置是否返回地址信息
        mLocationOption.isNeedAddress = true
//设置是否允许模拟位置
        mLocationOption.isMockEnable = false
//单位是毫秒
        mLocationOption.httpTimeOut = 50000
//关闭缓存机制
        mLocationOption.isLocationCacheEnable = false

//获取一次定位结果：
        mLocationOption.isOnceLocation = true

//给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption)
//启动定位
        mLocationClient.startLocation()

    }
}
