/*
 * Keeps app-wide data in one shared PetDataManager instance that callers reach through getIntance,
 * which creates it on first use and afterwards returns the same object. The instance holds lists
 * of item objects, an Integer-keyed period map, and scalar strings, numbers and flags, each
 * reached by a getter and setter pair. List getters hand back the stored list itself, so a change
 * one caller makes to it is seen by every other caller. List setters swap in a new list reference
 * rather than filling the old one. A few methods derive values: the CCTV and pet sizes, a count of
 * received shares, and a parsed friend count.
 */
package com.seltevan.hipuppy;

import com.seltevan.hipuppy.item.AlarmMusicItem;
import com.seltevan.hipuppy.item.CCTVArarmItem;
import com.seltevan.hipuppy.item.CCTVItem;
import com.seltevan.hipuppy.item.CCTVMainItem;
import com.seltevan.hipuppy.item.ChattingListItem;
import com.seltevan.hipuppy.item.ChattingMsgItem;
import com.seltevan.hipuppy.item.CustomListItem;
import com.seltevan.hipuppy.item.LocationItem;
import com.seltevan.hipuppy.item.PeriodItem;
import com.seltevan.hipuppy.item.PetItem;
import com.seltevan.hipuppy.item.ReportItem;
import com.seltevan.hipuppy.item.ScreenListItem;
import com.seltevan.hipuppy.item.ShareCCTVItem;
import com.seltevan.hipuppy.item.ShareFriend;
import com.seltevan.hipuppy.item.ShareFriendSearch;
import com.seltevan.hipuppy.item.SnsFriendListItem;

import java.util.ArrayList;
import java.util.HashMap;

public class PetDataManager {

	/**
	 * Every list field starts empty rather than null, so its getter and the size methods work
	 * before any setter runs; passing null to a setter would give that up.
	 */
	ArrayList<CCTVItem> alCCTV = new ArrayList<CCTVItem>();
	ArrayList<ShareFriend> alFriend = new ArrayList<ShareFriend>();
	ArrayList<PetItem> alFet = new ArrayList<>();
	HashMap<Integer, PeriodItem> mapPeriod = new HashMap<>();
	ArrayList<AlarmMusicItem> alAlarm = new ArrayList<AlarmMusicItem>();
	ArrayList<ShareFriend> alFriendshare = new ArrayList<ShareFriend>();
	ArrayList<CustomListItem> alPetListType = new ArrayList<>();
	ArrayList<ScreenListItem> alEvent = new ArrayList<>();
	ArrayList<CCTVMainItem> alCCTVITEM = new ArrayList<>();
	/**
	 * total and stotal start as empty strings, while the other String fields stay null until their
	 * setters are called.
	 */
	String total = "";
	ArrayList<ShareCCTVItem> alSCCTVItem = new ArrayList<>();
	String stotal = "";
	String QRcode = "";
	ArrayList<ShareFriendSearch> alShareFriendSearth = new ArrayList<>();
	boolean islogin = false;
	String phon, birth, sex;
	ArrayList<LocationItem> alLocationFriend = new ArrayList<LocationItem>();
	/**
	 * The one shared instance; null until getIntance or setManager assigns it.
	 */
	private static PetDataManager manager = null;
	/**
	 * Home coordinates read as 0.0 until setHomelat and setHomelon are called.
	 */
	double homelat, homelon;
	ArrayList<ChattingListItem> alChattingList = new ArrayList<ChattingListItem>();
	ArrayList<ChattingMsgItem> alChattingMsg = new ArrayList<ChattingMsgItem>();
	ArrayList<SnsFriendListItem> alSnsFriendList = new ArrayList<>();
	ArrayList<SnsFriendListItem> alSnsFriendSerachList = new ArrayList<>();
	/**
	 * sUid and flag default to 0 until set.
	 */
	int sUid, flag;
	ArrayList<CCTVArarmItem> alCCTVArarm = new ArrayList<>();
	/**
	 * snsfriendcnt holds a count as text, and getSnsFriendSize converts it to an int.
	 */
	String snsfriendcnt, mylocyn, cctvlocyn, walkyn;
	String chatId, chatSeq;
	String reportAlarmYn;
	int page = 0, result = 0;
	int volumeChange = 0;
	boolean volumeClientMute = false;
	/**
	 * Report totals are primitive doubles starting at 0.0, though their setters take a boxed
	 * Double.
	 */
	double activityTotal, noiseTotal, tempTotal, humidityTotal, dustTotal;
	ArrayList<String> arrMonth = new ArrayList<String>();
	ArrayList<String> arrYear = new ArrayList<String>();
	ArrayList<PeriodItem> chartPeriod = new ArrayList<>();
	ArrayList<PeriodItem> chartPeriodday = new ArrayList<>();
	ArrayList<PeriodItem> chartPeriodmonth = new ArrayList<>();

	/**
	 * Read and written through getChartReport and setChartReport rather than under its own name.
	 */
	ArrayList<ReportItem> reportItem = new ArrayList<>();

	String curMenuName, curSubMenuName;
	String path;
	String cctv_ver;
	String img_url;
	String ltk, name, new_pw;
	String last_music;

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public int getsUid() {
		return sUid;
	}

	public void setsUid(int sUid) {
		this.sUid = sUid;
	}

	public String getCctv_ver() {
		return cctv_ver;
	}

	public void setCctv_ver(String cctv_ver) {
		this.cctv_ver = cctv_ver;
	}

	public String getLtk() {
		return ltk;
	}

	public void setLtk(String ltk) {
		this.ltk = ltk;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNew_pw() {
		return new_pw;
	}

	public void setNew_pw(String new_pw) {
		this.new_pw = new_pw;
	}

	/**
	 * Returns the current instance without creating one, so it yields null before the first
	 * getIntance or setManager call.
	 */
	public static PetDataManager getManager() {
		return manager;
	}

	/**
	 * Replaces the shared instance for all callers; passing null makes the next getIntance call
	 * build a fresh instance whose lists are all empty.
	 */
	public static void setManager(PetDataManager manager) {
		PetDataManager.manager = manager;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getQRcode() {
		return QRcode;
	}

	public void setQRcode(String qRcode) {
		QRcode = qRcode;
	}

	/**
	 * Returns the live map, so entries a caller puts in stay in the shared state.
	 */
	public HashMap<Integer, PeriodItem> getMapPeriod() {
		return mapPeriod;
	}

	public void setMapPeriod(HashMap<Integer, PeriodItem> mapPeriod) {
		this.mapPeriod = mapPeriod;
	}

	/**
	 * Private, so code outside this class cannot create instances and must go through getIntance.
	 */
	private PetDataManager() {
	}

	/**
	 * Creates the instance only when manager is null and returns that same object on every later
	 * call until setManager replaces it.
	 */
	public static PetDataManager getIntance() {
		if (manager == null) {
			manager = new PetDataManager();
		}
		return manager;
	}

	public ArrayList<CCTVMainItem> getAlCCTVITEM() {
		return alCCTVITEM;
	}

	public void setAlCCTVITEM(ArrayList<CCTVMainItem> alCCTVITEM) {
		this.alCCTVITEM = alCCTVITEM;
	}

	public ArrayList<CCTVItem> getAlCCTV() {
		return alCCTV;
	}

	public void setAlCCTV(ArrayList<CCTVItem> alCCTV) {
		this.alCCTV = alCCTV;
	}

	public ArrayList<ShareFriend> getAlFriend() {
		return alFriend;
	}

	public void setAlFriend(ArrayList<ShareFriend> alFriend) {
		this.alFriend = alFriend;
	}

	public ArrayList<ShareFriend> getAlFriendshare() {
		return alFriendshare;
	}

	public void setAlFriendshare(ArrayList<ShareFriend> alFriendshare) {
		this.alFriendshare = alFriendshare;
	}

	public ArrayList<PetItem> getAlFet() {
		return alFet;
	}

	public void setAlFet(ArrayList<PetItem> alFet) {
		this.alFet = alFet;
	}

	/**
	 * Reads alCCTV at call time, so after setAlCCTV the count reflects the new list.
	 */
	public int getCCTVSize() {
		return alCCTV.size();
	}

	/**
	 * Counts only alFriend entries whose getStrRcv is exactly "1"; comparing from the literal side
	 * skips a null value instead of throwing. Example: values "1", "0", null, "1" give 2.
	 * alFriendshare is not consulted.
	 */
	public int getShardSize() {
		int cnt = 0;
		for (int i = 0; i < alFriend.size(); i++) {
			if ("1".equals(alFriend.get(i).getStrRcv())) {
				cnt++;
			}
		}
		return cnt;
	}

	/**
	 * Counts entries in alFet, the list exposed through getAlFet.
	 */
	public int getPetSize() {
		return alFet.size();
	}

	/**
	 * Exposes alAlarm under a shorter name; getPetListType does the same for alPetListType.
	 */
	public ArrayList<AlarmMusicItem> getAlarm() {
		return alAlarm;
	}

	public void setAlarm(ArrayList<AlarmMusicItem> alAlarm) {
		this.alAlarm = alAlarm;
	}

	public ArrayList<CustomListItem> getPetListType() {
		return alPetListType;
	}

	public void setPetListType(ArrayList<CustomListItem> alPetListType) {
		this.alPetListType = alPetListType;
	}

	public ArrayList<ShareCCTVItem> getAlSCCTVItem() {
		return alSCCTVItem;
	}

	public void setAlSCCTVItem(ArrayList<ShareCCTVItem> alSCCTVItem) {
		this.alSCCTVItem = alSCCTVItem;
	}

	public String getStotal() {
		return stotal;
	}

	public void setStotal(String stotal) {
		this.stotal = stotal;
	}

	public ArrayList<ScreenListItem> getAlEvent() {
		return alEvent;
	}

	public void setAlEvent(ArrayList<ScreenListItem> alEvent) {
		this.alEvent = alEvent;
	}

	public ArrayList<ShareFriendSearch> getAlShareFriendSearth() {
		return alShareFriendSearth;
	}

	public void setAlShareFriendSearth(
			ArrayList<ShareFriendSearch> alShareFriendSearth) {
		this.alShareFriendSearth = alShareFriendSearth;
	}

	/**
	 * Reports the value last stored by setIslogin; it starts false.
	 */
	public boolean islogin() {
		return islogin;
	}

	public void setIslogin(boolean islogin) {
		this.islogin = islogin;
	}

	public ArrayList<LocationItem> getAlLocationFriend() {
		return alLocationFriend;
	}

	public void setAlLocationFriend(ArrayList<LocationItem> alLocationFriend) {
		this.alLocationFriend = alLocationFriend;
	}

	public double getHomelat() {
		return homelat;
	}

	public void setHomelat(double homelat) {
		this.homelat = homelat;
	}

	public double getHomelon() {
		return homelon;
	}

	public void setHomelon(double homelon) {
		this.homelon = homelon;
	}

	public ArrayList<ChattingListItem> getAlChattingList() {
		return alChattingList;
	}

	public void setAlChattingList(ArrayList<ChattingListItem> alChattingList) {
		this.alChattingList = alChattingList;
	}

	public ArrayList<ChattingMsgItem> getAlChattingMsg() {
		return alChattingMsg;
	}

	public void setAlChattingMsg(ArrayList<ChattingMsgItem> alChattingMsg) {
		this.alChattingMsg = alChattingMsg;
	}

	public ArrayList<SnsFriendListItem> getAlSnsFriendList() {
		return alSnsFriendList;
	}

	public void setAlSnsFriendList(
			ArrayList<SnsFriendListItem> alSnsFriendList) {
		this.alSnsFriendList = alSnsFriendList;
	}

	public ArrayList<SnsFriendListItem> getAlSnsFriendSerachList() {
		return alSnsFriendSerachList;
	}

	public void setAlSnsFriendSerachList(
			ArrayList<SnsFriendListItem> alSnsFriendSerachList) {
		this.alSnsFriendSerachList = alSnsFriendSerachList;
	}

	/**
	 * Parses the count string of the static manager rather than this object's own field; the two
	 * agree when this object is the shared instance. A value of "12" gives 12, while a null or
	 * non-numeric string makes Integer.parseInt throw NumberFormatException.
	 */
	public int getSnsFriendSize() {

		return Integer.parseInt(manager.getSnsfriendcnt());

	}

	public ArrayList<CCTVArarmItem> getAlCCTVArarm() {
		return alCCTVArarm;
	}

	public void setAlCCTVArarm(ArrayList<CCTVArarmItem> alCCTVArarm) {
		this.alCCTVArarm = alCCTVArarm;
	}

	public String getChatId() {
		return chatId;
	}

	public void setChatId(String chatId) {
		this.chatId = chatId;
	}

	public String getChatSeq() {
		return chatSeq;
	}

	public void setChatSeq(String chatSeq) {
		this.chatSeq = chatSeq;
	}

	public String getCctvlocyn() {
		return cctvlocyn;
	}

	public void setCctvlocyn(String cctvlocyn) {
		this.cctvlocyn = cctvlocyn;
	}

	public String getMylocyn() {
		return mylocyn;
	}

	public void setMylocyn(String mylocyn) {
		this.mylocyn = mylocyn;
	}

	public String getWalkyn() {
		return walkyn;
	}

	public void setWalkyn(String walkyn) {
		this.walkyn = walkyn;
	}

	public String getSnsfriendcnt() {
		return snsfriendcnt;
	}

	public void setSnsfriendcnt(String snsfriendcnt) {
		this.snsfriendcnt = snsfriendcnt;
	}

	public String getReportAlarmYn() {
		return reportAlarmYn;
	}

	public void setReportAlarmYn(String reportAlarmYn) {
		this.reportAlarmYn = reportAlarmYn;
	}

	/**
	 * page and result start at 0 and change only through their setters.
	 */
	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public int getVolumeChange() {
		return volumeChange;
	}

	public void setVolumeChange(int volumeChange) {
		this.volumeChange = volumeChange;
	}

	/**
	 * Starts false; volumeChange likewise starts at 0.
	 */
	public boolean getVolumeClientMute() {
		return volumeClientMute;
	}

	public void setVolumeClientMute(boolean volumeClientMute) {
		this.volumeClientMute = volumeClientMute;
	}

	public String getCurMenuName() {
		return curMenuName;
	}

	public void setCurMenuName(String curMenuName) {
		this.curMenuName = curMenuName;
	}

	/**
	 * Reads curSubMenuName, although the method name places Sub before Cur.
	 */
	public String getSubCurMenuName() {
		return curSubMenuName;
	}

	public void setSubCurMenuName(String curSubMenuName) {
		this.curSubMenuName = curSubMenuName;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getPhon() {
		return phon;
	}

	public void setPhon(String phon) {
		this.phon = phon;
	}

	public String getBirth() {
		return birth;
	}

	public void setBirth(String birth) {
		this.birth = birth;
	}

	/**
	 * arrMonth and arrYear start empty; callers either fill the returned list or swap in a new one
	 * with the setters.
	 */
	public ArrayList<String> getArrMonth() {
		return arrMonth;
	}

	public void setArrMonth(ArrayList<String> arrMonth) {
		this.arrMonth = arrMonth;
	}

	public ArrayList<String> getArrYear() {
		return arrYear;
	}

	public void setArrYear(ArrayList<String> arrYear) {
		this.arrYear = arrYear;
	}

	public ArrayList<PeriodItem> getChartPeriod() {
		return chartPeriod;
	}

	public void setChartPeriod(ArrayList<PeriodItem> chartPeriod) {
		this.chartPeriod = chartPeriod;
	}

	/**
	 * Backed by chartPeriodday; getChartPeriodMonth uses chartPeriodmonth, and getChartPeriod the
	 * plain chartPeriod list, so the three lists are kept apart.
	 */
	public ArrayList<PeriodItem> getChartPeriodDay() {
		return chartPeriodday;
	}

	public void setChartPeriodDay(ArrayList<PeriodItem> chartPeriodday) {
		this.chartPeriodday = chartPeriodday;
	}

	public ArrayList<PeriodItem> getChartPeriodMonth() {
		return chartPeriodmonth;
	}

	public void setChartPeriodMonth(ArrayList<PeriodItem> chartPeriodmonth) {
		this.chartPeriodmonth = chartPeriodmonth;
	}

	/**
	 * Returns the reportItem list under the same chart naming as the period getters.
	 */
	public ArrayList<ReportItem> getChartReport() {
		return reportItem;
	}

	public void setChartReport(ArrayList<ReportItem> reportItem) {
		this.reportItem = reportItem;
	}

	public double getActivityTotal() {
		return activityTotal;
	}

	/**
	 * The boxed Double is unboxed on assignment, so passing null throws NullPointerException; the
	 * noise, temperature, humidity and dust setters behave the same.
	 */
	public void setActivityTotal(Double activityTotal) {
		this.activityTotal = activityTotal;
	}

	public double getNoiseTotal() {
		return noiseTotal;
	}

	public void setNoiseTotal(Double noiseTotal) {
		this.noiseTotal = noiseTotal;
	}

	public double getTempTotal() {
		return tempTotal;
	}

	public void setTempTotal(Double tempTotal) {
		this.tempTotal = tempTotal;
	}

	public double getHumidityTotal() {
		return humidityTotal;
	}

	public void setHumidityTotal(Double humidityTotal) {
		this.humidityTotal = humidityTotal;
	}

	public double getDustTotal() {
		return dustTotal;
	}

	public void setDustTotal(Double dustTotal) {
		this.dustTotal = dustTotal;
	}

	public String getLast_music() {
		return last_music;
	}

	/**
	 * Replaces last_music, which stays null until this is first called.
	 */
	public void setLast_music(String last_music) {
		this.last_music = last_music;
	}

}
