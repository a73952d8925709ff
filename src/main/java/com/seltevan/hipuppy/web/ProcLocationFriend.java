/*
 * Loads every friend's location and pet profile and hands them to the PetDataManager as
 * LocationItem objects. Parsing reads the total count and walks that many items. For each one it
 * fills the public fields of this object before copying them into a new LocationItem, so after a
 * call those fields describe the last item parsed. Coordinates are taken only when the matching
 * Y/N flag is "Y"; otherwise they are zeroed.
 */
package com.seltevan.hipuppy.web;

import com.seltevan.hipuppy.PetDataManager;
import com.seltevan.hipuppy.item.LocationItem;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Desc : 펫상태 보기 (전체)
 */


public class ProcLocationFriend extends ProcBase {

    public final static String CMD = "locationfriend";

    public static final String URL = "/app/proc/location/list.php";


    public HashMap<String, String> GetParm(String ltk){
        HashMap<String, String> parm;
        parm = new HashMap<String, String>();
        parm.put("ltk", ltk);
        return parm;
    }

    /**
     * These values are overwritten for each item in Parsing, so after a call they hold the last
     * item's data.
     */
    public String uid;
    public String ltk;
    public String petlocyn;
    public double latitude;
    public double longitude;
    public String petname;
    public String petage;
    public String fpath;
    public String pet_fpath;
    public double homelat;
    public double homelon;
    public String cctvlocyn;
    public String locdate;
    public String sex;
    public String friyn;
    public String chatid;
    @Override
    public boolean Parsing(String strVal){
        boolean isSuc;
        isSuc = false;
        if(!super.Parsing(strVal)) return false;
        try{
            JSONObject json = new JSONObject(strVal);
            int nTotal = json.getInt(WEBDefine.RES_PRM_TOTAL);
            PetDataManager dataMgr = PetDataManager.getIntance();
            ArrayList<LocationItem> alFriendsLocation = new ArrayList<LocationItem>();
            alFriendsLocation.clear();
            // With a total of 0 the items array is not read at all, so an empty list is stored
            // even if the key is absent.
            if(nTotal > 0){
                JSONArray items = json.getJSONArray(WEBDefine.RES_PRM_ITEMS); //	Array		리스트
                for(int i=0;i<nTotal;i++){
                    JSONObject ite = items.getJSONObject(i);
                    uid = ite.getString("uid");//	String		대상자 UID
                    if("Y".equals(ite.getString("pet_loc_yn"))) {
                        petlocyn = ite.getString("pet_loc_yn");//	String		펫 위치 사용 여부 (Y/N)
                        // Coordinates arrive as strings and go through Double.parseDouble. A
                        // non-numeric value throws NumberFormatException, which is caught below,
                        // and Parsing returns false without calling the setter.
                        latitude = Double.parseDouble(ite.getString("latitude"));//	String		위도
                        longitude = Double.parseDouble(ite.getString("longitude"));//	String		경도
                    }else{
                        // Any value other than "Y", including "y" or "", is stored as "N" with 0.0
                        // coordinates.
                        petlocyn = "N";
                        latitude = 0.0f;
                        longitude = 0.0f;
                    }
                    petname = ite.getString("petname");//	String		펫 이름
                    petage = ite.getString("petage");//	String		펫 나이
                    fpath = ite.getString("fpath");//	String		이미지 URL
                    pet_fpath = ite.getString("pet_fpath");//	String		펫 이미지 URL
                    if("Y".equals(ite.getString("cctv_loc_yn"))){//	String		cctv 사용여부 (Y/N)
                        cctvlocyn = ite.getString("cctv_loc_yn");
                        homelat = Double.parseDouble(ite.getString("homelat"));//	String		홈위도
                        homelon = Double.parseDouble(ite.getString("homelon"));//	String		홈경도
                    }else{
                        cctvlocyn = "N";
                        homelat = 0.0f;
                        homelon = 0.0f;
                    }
                    sex = ite.getString("sex");
                    friyn = ite.getString("fri_yn");
                    chatid = ite.getString("chat_id");
                    // The second constructor argument is always an empty string for entries built
                    // here.
                    alFriendsLocation.add(new LocationItem(uid, "", latitude, longitude, petlocyn,
                            petname,petage,fpath,pet_fpath, homelat, homelon, cctvlocyn, sex, friyn, chatid));
                }
            }
            dataMgr.setAlLocationFriend(alFriendsLocation);
        }catch(Exception e){
            e.printStackTrace();
            return false;
        }
        isSuc = true;
        return isSuc;
    }
}
