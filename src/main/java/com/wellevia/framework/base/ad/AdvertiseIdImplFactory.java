/*
 * Chooses which AdvertiseIdSource implementation to build for an access type and returns a new
 * instance on every call. APP always uses the manufacturer chain, and OVERSEA gets the overseas
 * implementation. MAIN_LAND first uses the OAID source cached by CacheUtils; without one, it reads
 * an asset config and checks whether the MIIT MDID SDK is present. Any path that does not return
 * ends in IllegalStateException.
 */
package com.wellevia.framework.base.ad;

import android.content.Context;

import com.wellevia.framework.base.ad.manufacturer.ManufacturerDetector;
import com.wellevia.framework.base.ad.manufacturer.impl.DefaultAdvertiseIdImpl;
import com.wellevia.framework.base.ad.manufacturer.impl.EighthVendorAdvertiseIdImpl;
import com.wellevia.framework.base.ad.manufacturer.impl.EleventhVendorAdvertiseIdImpl;
import com.wellevia.framework.base.ad.manufacturer.impl.FifthVendorAdvertiseIdImpl;
import com.wellevia.framework.base.ad.manufacturer.impl.FirstVendorAdvertiseIdImpl;
import com.wellevia.framework.base.ad.manufacturer.impl.FourthVendorAdvertiseIdImpl;
import com.wellevia.framework.base.ad.manufacturer.impl.NinthVendorAdvertiseIdImpl;
import com.wellevia.framework.base.ad.manufacturer.impl.SecondVendorAdvertiseIdImpl;
import com.wellevia.framework.base.ad.manufacturer.impl.SeventhVendorAdvertiseIdImpl;
import com.wellevia.framework.base.ad.manufacturer.impl.SixthVendorAdvertiseIdImpl;
import com.wellevia.framework.base.ad.manufacturer.impl.TenthVendorAdvertiseIdImpl;
import com.wellevia.framework.base.ad.manufacturer.impl.ThirdVendorAdvertiseIdImpl;
import com.wellevia.framework.base.ad.manufacturer.impl.TwelfthVendorAdvertiseIdImpl;
import com.wellevia.framework.base.ad.miit.MiitSdkProvider;
import com.wellevia.framework.base.ad.identifier.OverseaAdvertiseIdImpl;
import com.wellevia.framework.base.device.OAIDSourceType;
import com.wellevia.framework.base.log.BaseLogUtil;
import com.wellevia.framework.base.utils.CacheUtils;

import java.io.InputStream;

import org.json.JSONObject;

public class AdvertiseIdImplFactory
{
    private static final String TAG = "--AdvertiseIDImplFactory--";

    /**
     * Tests the vendor predicates in a fixed order and returns the first match. A device that
     * matches several predicates gets the earliest branch, so reordering changes which
     * implementation such devices use. Devices that match none get DefaultAdvertiseIdImpl.
     */
    private static AdvertiseIdSource createManufacturerImpl( Context context )
    {
        if ( ManufacturerDetector.isSeventhVendorDevice() || ManufacturerDetector.isSeventhVendorVariant())
        {
            return new SeventhVendorAdvertiseIdImpl();
        }
        else if ( ManufacturerDetector.isFirstVendorDevice() )
        {
            return new FirstVendorAdvertiseIdImpl();
        }
        else if ( ManufacturerDetector.isSecondVendorDevice() )
        {
            return new SecondVendorAdvertiseIdImpl();
        }
        else if ( ManufacturerDetector.isSixthVendorDevice() || ManufacturerDetector.isSixthVendorSecondVariant() || ManufacturerDetector.isSixthVendorThirdVariant() )
        {
            return new SixthVendorAdvertiseIdImpl();
        }
        else if ( ManufacturerDetector.isFourthVendorDevice() )
        {
            return new FourthVendorAdvertiseIdImpl();
        }
        else if ( ManufacturerDetector.isFifthVendorDevice() )
        {
            return new FifthVendorAdvertiseIdImpl();
        }
        else if ( ManufacturerDetector.isEighthVendorDevice() )
        {
            return new EighthVendorAdvertiseIdImpl();
        }
        else if ( ManufacturerDetector.isTwelfthVendorDevice()|| ManufacturerDetector.isTwelfthVendorVariant() )
        {
            return new TwelfthVendorAdvertiseIdImpl();
        }
        else if ( ManufacturerDetector.isThirdVendorDevice() || ManufacturerDetector.isThirdVendorVariant() )
        {
            return new ThirdVendorAdvertiseIdImpl();
        }
        else if ( ManufacturerDetector.isNinthVendorDevice( context ) )
        {
            return new NinthVendorAdvertiseIdImpl();
        }
        else if (ManufacturerDetector.isTenthVendorDevice()) {
            return new TenthVendorAdvertiseIdImpl();
        }
        else if (ManufacturerDetector.isEleventhVendorDevice()) {
            return new EleventhVendorAdvertiseIdImpl();
        }
        return new DefaultAdvertiseIdImpl();
    }

    public static AdvertiseIdSource create( Context context, BaseframeworkAccessType accessType )
    {
        // Enum equals with a null accessType is false for all three branches, so null falls
        // through to the exception.
        if ( BaseframeworkAccessType.APP.equals( accessType ) )
        {
            return createManufacturerImpl( context );
        }

        else if ( BaseframeworkAccessType.OVERSEA.equals( accessType ) )
        {
            return new OverseaAdvertiseIdImpl();
        }

        else if ( BaseframeworkAccessType.MAIN_LAND.equals(accessType))
        {
            OAIDSourceType oaidSource = CacheUtils.getOAIDSource();
            // With no cached choice, the asset config is read again on each call; nothing here
            // stores the decision back into the cache.
            if(oaidSource == null){
                try (InputStream inputStream = context.getAssets().open("WelleViaConfig.json")) {
                    byte[] buffer = new byte[inputStream.available()];
                    inputStream.read(buffer);
                    String content = new String(buffer, "UTF-8");
                    JSONObject jsonObject = new JSONObject(content);
                    // Expects a top-level object "wp_baseframework" holding a boolean
                    // "useManufacturers". A missing asset, bad JSON or a missing key throws and
                    // lands in the catch below.
                    jsonObject = jsonObject.getJSONObject("wp_baseframework");
                    boolean isUseManufacturers = jsonObject.getBoolean("useManufacturers");
                    // true selects the manufacturer chain. false prefers the MIIT SDK but falls
                    // back to the manufacturer chain when the SDK is absent, so the flag only
                    // matters on builds that include the MDID SDK.
                    if(isUseManufacturers){
                        return createManufacturerImpl( context );
                    } else if (MiitSdkProvider.isMdidSdkPresent()) {
                        return new MiitSdkProvider();
                    }else{
                        return createManufacturerImpl( context );
                    }
                } catch (Exception e) {
                    // Any failure while reading or parsing the config uses the same SDK-present
                    // test as the false case.
                    BaseLogUtil.d("--AdvertiseIDImplFactory--WelleViaConfig not exist");
                    if (MiitSdkProvider.isMdidSdkPresent()) {
                        return new MiitSdkProvider();
                    }else{
                        return createManufacturerImpl( context );
                    }
                }
            }else if(OAIDSourceType.MIIT.equals(oaidSource)){
                return new MiitSdkProvider();
            }else if(OAIDSourceType.MANUFACTURER.equals(oaidSource)){
                return createManufacturerImpl( context );
            }
        }

        // AdvertiseIdManager also calls create on the main thread while scheduling its timeout, so
        // this exception can surface there.
        throw new IllegalStateException( "Unknown accessType or SDKType" );
    }
}
