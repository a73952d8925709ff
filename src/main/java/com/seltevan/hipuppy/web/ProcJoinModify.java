/*
 * Sends an account edit request and, on success, copies the returned image url, name, sex, phone
 * and birth into the static fields of this class and into the PetDataManager. Because the fields
 * are static, every ProcJoinModify instance shares the last values parsed.
 */
package com.seltevan.hipuppy.web;

import com.seltevan.hipuppy.PetDataManager;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 회원정보 수정
 */


public class ProcJoinModify  extends ProcBase{

    /**
     * These fields are static, so they outlive any instance and are overwritten by each successful
     * or partly successful parse.
     */
    public static String img_url;
    public static String name;
    public static String sex;
    public static String phon;
    public static String birth;
    public final static String CMD = "joinmodify";
    public static final String URL = "/app/proc/account/edit.php";


    public HashMap<String, String> GetParm(String ltk, String name, String uid, String upw,
                                           String auth_num, String birth, String phon, String sex) {
        HashMap<String, String> parm;
        parm = new HashMap<String, String>();
        parm.put("ltk", ltk);
        parm.put("name", name);
        parm.put("uid", uid);
        parm.put("upw", upw);
        parm.put("auth_num", auth_num);
        parm.put("birth", birth);
        parm.put("phon", phon);
        parm.put("sex", sex);
        return parm;
    }
    public HashMap<String, String> GetFileParm(String fpath){
        HashMap<String, String> parm;
        parm = new HashMap<String, String>();
        parm.put("fpath", fpath);
        return parm;
    }

    @Override
    public boolean Parsing(String strVal){
        boolean isSuc;
        isSuc = false;
        if(!super.Parsing(strVal)) return false;
        try{
            JSONObject json = new JSONObject(strVal);
            // All five keys are read before any data manager setter runs. A missing key therefore
            // returns false without touching the data manager, though the earlier static fields
            // may already hold new values.
            img_url = json.getString(WEBDefine.RES_PRM_IMG_URL);//	String		이미지 url
            name = json.getString(WEBDefine.RES_PRM_NAME);//	String		이름
            sex = json.getString("sex");//	String		성별
            phon = json.getString("phon");//	String		전화번호
            birth = json.getString("birth"); //	String		생년월일

            PetDataManager.getIntance().setImg_url(img_url);
            PetDataManager.getIntance().setName(name);
            PetDataManager.getIntance().setSex(sex);
            PetDataManager.getIntance().setPhon(phon);
            PetDataManager.getIntance().setBirth(birth);
        }catch(Exception e){
            e.printStackTrace();
            return false;
        }
        isSuc = true;
        return isSuc;
    }
}
