/*
 * Reads the ShareSDK.xml asset once and collects app id and key pairs for the Wechat, QQ and
 * Twitter elements into a static map. getShareSDKInfo opens the stream and hands it with the
 * wanted tag names to parse, which fills the map through pull-parser events. After the first call
 * the same map is returned without reading the asset again.
 */
package com.weltaria.common.login;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * SDK xml工具类
 */

public class DBTLoginXmlUtil {


    /**
     * Cache filled by the first getShareSDKInfo call; once created it is returned as is, even if
     * parsing found nothing.
     */
    private static Map<String,DBTLoginShareConfig> info;


    public static Map<String,DBTLoginShareConfig> getShareSDKInfo(Context context){

        // The map is created before parsing, so a failed or empty parse still counts as loaded on
        // later calls.
        if(info == null){
            info = new HashMap<String,DBTLoginShareConfig>();
        }else{
            return info;
        }

        // If the asset cannot be opened, in stays null and parse receives null; any exception that
        // results is caught inside parse, and the map is left unchanged.
        InputStream in  =null;
        try {
           in =  context.getResources().getAssets().open("ShareSDK.xml");
        }catch (Exception e){
            e.printStackTrace();
        }
        //微信 QQ twitter
        List<String>  fields = new ArrayList<String>();
        fields.add("Wechat");
        fields.add("QQ");
        fields.add("Twitter");
        parse(in,fields);
        if(in != null){
            try {
                in.close();
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        return info;
    }


    /**
     * Each start tag whose name is in fields starts a new config object. AppId or ConsumerKey set
     * the app id, and AppKey, ConsumerSecret or AppSecret set the app key. Any other start tag
     * clears tempEle. At the matching end tag the object is stored under the element name.
     * Example: a QQ element with AppId="1" and AppKey="k" yields the entry "QQ" with app id "1"
     * and key "k". A later element with the same name replaces the earlier entry.
     */
    private static void parse(InputStream is,List<String>  fields){

        try{
            XmlPullParser xmlPullParser = Xml.newPullParser();
            xmlPullParser.setInput(is, "UTF-8");
            int event = xmlPullParser.getEventType();
            DBTLoginShareConfig obj = null;
            String tempEle = "";

            while (event != XmlPullParser.END_DOCUMENT) {//直到文档的结尾
                switch (event) {
                    case XmlPullParser.START_DOCUMENT://判断当前事件是否是文档开始事件
                        break;
                    case XmlPullParser.START_TAG:
                        if(fields.contains(xmlPullParser.getName())){
                            tempEle = xmlPullParser.getName();
                            obj = new DBTLoginShareConfig();
                            for (int i = 0; i < xmlPullParser.getAttributeCount(); i++) {
                                String name = xmlPullParser.getAttributeName(i);
                                String value = xmlPullParser.getAttributeValue(i);
                                if("AppId".equals(name)|| "ConsumerKey".equals(name)){
                                    obj.setAppId(value);
                                }else if("AppKey".equals(name)|| "ConsumerSecret".equals(name)
                                        || "AppSecret".equals(name)){
                                    obj.setAppKey(value);
                                }
                            }
                        }else{
                            tempEle = "";
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // A self-closing element still produces a START_TAG followed by an
                        // END_TAG, so attribute-only entries are stored here.
                        if(obj != null && !TextUtils.isEmpty(tempEle) && tempEle.contains(xmlPullParser.getName())){
                            info.put(tempEle,obj);
                        }
                        break;
                }
                event = xmlPullParser.next();//进入下一个元素并触发相应的事件
            }



        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
