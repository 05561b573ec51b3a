/*
 * Sends intercom queries through the TSIManager singleton and turns dial-plan results into an
 * address string and flags. The no-argument methods each build a fresh TSIParameterSet keyed by
 * COMMAND_TYPE and only send it; they return nothing. handleDailResultNew and getNumData instead
 * read a TSIResultSet that the caller passes in. They write what they find into static fields of
 * Constants, the state shared with other code. Both act only when GET_DIAL_PLAN_RESULT is "1".
 */
package com.jallevia.home.presenter;

import android.util.Log;

import com.jallevia.EhomeApplication;
import com.jallevia.R;
import com.jallevia.common.presenter.BasePresenter;
import com.jallevia.common.utils.Constants;
import com.jallevia.common.utils.LogUtils;
import com.jallevia.home.view.MainView;
import com.ixrovo.TSIManager;
import com.ixrovo.TSIParameterSet;
import com.ixrovo.TSIResultSet;

public class MainPresenter extends BasePresenter<MainView> {
    /**
     * Only sends the request; parsing a dial-plan result set is left to handleDailResultNew or
     * getNumData.
     */
    public void getDialPlan() {
        TSIParameterSet getDialPlan = new TSIParameterSet();
        getDialPlan.addParameter("COMMAND_TYPE", "CMD_GET_DIAL_PLAN");
        TSIManager.Instance().sendCommand(getDialPlan);
    }

    /**
     * Builds a readable address from the community number. On success it stores PHONE_NUMBER_TYPE
     * in Constants.TW and DIAL_PLAN_TYPE in Constants.dialPlanType, then marks isConnectCommunity
     * true and returns the text. On any other result code it marks the flag false and returns the
     * unconnected_to_community string.
     */
    public String handleDailResultNew(TSIResultSet result) {
        if(((String) result.getParameter("GET_DIAL_PLAN_RESULT")).equals("1")){
        byte dialPlanType = (byte) result.getParameter("DIAL_PLAN_TYPE");
        String dialPlanDefine;
        String communityId = (String) result.getParameter("COMMUNITY_NUMBER");
        String typeTW= (String) result.getParameter("PHONE_NUMBER_TYPE");
        Constants.TW = typeTW;
        Constants.dialPlanType = dialPlanType;

        Log.i("typeTW","****************"+typeTW);
        // The template that selects which address parts appear comes from DIAL_PLAN_NORMAL for
        // type 1 and from DIAL_PLAN_DEFINE for type 2. Any other type yields an empty template, so
        // no letter matches, no part is read, and the address is built from empty parts only.
        if (dialPlanType == 1) {
            String dialPlanNormal = (String) result.getParameter("DIAL_PLAN_NORMAL");
            dialPlanDefine= dialPlanNormal;
        }else if(dialPlanType == 2){
            dialPlanDefine = (String) result.getParameter("DIAL_PLAN_DEFINE");
        }else{
            dialPlanDefine = "";
        }
            // Parts left empty here are skipped when the address is assembled.
            String a="";
            String b="";
            String u="";
            String f="";
            String n="";
            String t="";

            // Each address part is read from a fixed position in the community number
            if(dialPlanDefine.contains("A")){
                // Only the presence of a letter in the template matters, not its position. The
                // slices are A [1,4), B [4,9), U [9,12), F [12,15), N [15,18) and T [18,21).
                // communityId must reach the end of every slice requested (21 characters when T is
                // present), and each slice must be digits, or substring or valueOf throws.
                int blockNum = Integer.valueOf(communityId.substring(1, 4));
                // Parsing and printing again drops leading zeros: "012" becomes "12", and "000"
                // becomes "0", which the assembly below treats as absent.
                a=Integer.valueOf(blockNum).toString();
            }
            if(dialPlanDefine.contains("B")){
                int buildingNum = Integer.valueOf(communityId.substring(4, 9));
                b=Integer.valueOf(buildingNum).toString();
            }
            if(dialPlanDefine.contains("U")){
                int unitNum = Integer.valueOf(communityId.substring(9,12));
                u=Integer.valueOf(unitNum).toString();;
            }
            if(dialPlanDefine.contains("F")){
                int floorNum = Integer.valueOf(communityId.substring(12, 15));
                f=Integer.valueOf(floorNum).toString();
            }
            if(dialPlanDefine.contains("N")){
                int floorId = Integer.valueOf(communityId.substring(15, 18));
                n=Integer.valueOf(floorId).toString();
            }
            if(dialPlanDefine.contains("T")){
                int roomNum= Integer.valueOf(communityId.substring(18, 21));
                t=Integer.valueOf(roomNum).toString();
            }
            String type;
            // With PHONE_NUMBER_TYPE "1" the order is a+building, b+hao, zhi+u, a space, f+floor,
            // zhi+n, a space, t+room, with the zhi text placed before its number. A part is
            // dropped when empty or "0", but both spaces always stay. Example: a="12", b="3",
            // u="", f="5", n="0", t="2" gives 12+building, 3+hao, a space, 5+floor, a space,
            // 2+room.
            if(typeTW.equals("1")){
                type=(!a.equals("")&&!a.equals("0")?a+ EhomeApplication.getAppContext().getString(R.string.building):"")+(!b.equals("")&&!b.equals("0")?b+EhomeApplication.getAppContext().getString(R.string.hao):"")+(!u.equals("")&&!u.equals("0")? EhomeApplication.getAppContext().getString(R.string.zhi)+u:"")+" "+(!f.equals("")&&!f.equals("0")?f+EhomeApplication.getAppContext().getString(R.string.floor):"")+(!n.equals("")&&!n.equals("0")? EhomeApplication.getAppContext().getString(R.string.zhi)+n:"")+" "+(!t.equals("")&&!t.equals("0")?t+EhomeApplication.getAppContext().getString(R.string.room):"");
            }else{
                // Any other type uses a+area, b+building, u+unit, f+floor and n+room with no
                // spaces; the t part is not used in this layout even when it was read.
                type=(!a.equals("")&&!a.equals("0")?a+ EhomeApplication.getAppContext().getString(R.string.area):"")+(!b.equals("")&&!b.equals("0")?b+EhomeApplication.getAppContext().getString(R.string.building):"")+(!u.equals("")&&!u.equals("0")?u+EhomeApplication.getAppContext().getString(R.string.unit)+"":"")+(!f.equals("")&&!f.equals("0")?f+EhomeApplication.getAppContext().getString(R.string.floor):"")+(!n.equals("")&&!n.equals("0")?n+EhomeApplication.getAppContext().getString(R.string.room):"");
            }
            Log.i("type+addr","****************"+type);
            // The method sets this flag in both branches, so after a call it reflects the result
            // just handled.
            Constants.isConnectCommunity = true;
            return type;
        }else{
            Constants.isConnectCommunity=false;
        return EhomeApplication.getAppContext().getString(R.string.unconnected_to_community);
    }

    }

    /**
     * For a type-1 plan, records which address letters DIAL_PLAN_NORMAL contains and the number
     * written before each letter. For a type-2 plan it parses the whole DIAL_PLAN_DEFINE as one
     * number. Results go only into Constants and nothing is returned; a result code other than "1"
     * leaves every field untouched.
     */
    public void getNumData(TSIResultSet resultSet) {
        if(((String) resultSet.getParameter("GET_DIAL_PLAN_RESULT")).equals("1")){
            byte dialPlanType = (byte) resultSet.getParameter("DIAL_PLAN_TYPE");
            LogUtils.d("intercom", "dialPlanType=" + dialPlanType);
            if (dialPlanType == 1) {
                LogUtils.d("intercom", "phone_num_type_normal");
                String dialPlanNormal = (String) resultSet.getParameter("DIAL_PLAN_NORMAL");
                LogUtils.d("intercom", "dialPlanNormal=" + dialPlanNormal);
                String phoneNumberType = (String) resultSet.getParameter("PHONE_NUMBER_TYPE");
                LogUtils.d("intercom", "phoneNumberType=" + phoneNumberType);

                // For A the number is everything before the first "A", so it may have several
                // digits. For each later letter only the single character just before its first
                // occurrence is used. Example: "12A3B2U" gives buildingBlank 12, numberBlank 3 and
                // numbersBlank 2.
                if (dialPlanNormal.contains("A")) {

                    String building = dialPlanNormal.substring(0, dialPlanNormal.indexOf("A"));
                    // The flag is set before parsing, so a non-numeric prefix leaves isBuilding
                    // true while buildingBlank keeps its previous value; the same holds for each
                    // letter below.
                    Constants.isBuilding = true;
                    try {
                        Constants.buildingBlank = Integer.parseInt(building);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();

                    }

                } else {
                    // A missing letter clears its flag but leaves the matching Blank value as it
                    // was.
                    Constants.isBuilding = false;
                }

                if (dialPlanNormal.contains("B")) {
                    String number = dialPlanNormal.substring(
                            dialPlanNormal.indexOf("B") - 1,
                            dialPlanNormal.indexOf("B"));
                    Constants.isNumber = true;
                    try {
                        Constants.numberBlank = Integer.parseInt(number);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();

                    }
                } else {
                    Constants.isNumber = false;
                }

                if (dialPlanNormal.contains("U")) {
                    String numbers = dialPlanNormal.substring(
                            dialPlanNormal.indexOf("U") - 1,
                            dialPlanNormal.indexOf("U"));
                    Constants.isNumbers = true;
                    try {
                        Constants.numbersBlank = Integer.parseInt(numbers);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();

                    }
                } else {
                    Constants.isNumbers = false;
                }

                if (dialPlanNormal.contains("F")) {
                    String floor = dialPlanNormal.substring(
                            dialPlanNormal.indexOf("F") - 1,
                            dialPlanNormal.indexOf("F"));
                    Constants.isFloor = true;
                    try {
                        Constants.floorBlank = Integer.parseInt(floor);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                } else {
                    Constants.isFloor = false;
                }

                if (dialPlanNormal.contains("N")) {
                    String floors = dialPlanNormal.substring(
                            dialPlanNormal.indexOf("N") - 1,
                            dialPlanNormal.indexOf("N"));
                    Constants.isFloors = true;
                    try {
                        Constants.floorsBlank = Integer.parseInt(floors);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                } else {
                    Constants.isFloors = false;
                }

                if (dialPlanNormal.contains("T")) {
                    String room = dialPlanNormal.substring(
                            dialPlanNormal.indexOf("T") - 1,
                            dialPlanNormal.indexOf("T"));
                    Constants.isRoom = true;
                    try {
                        Constants.roomBlank = Integer.parseInt(room);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                } else {
                    Constants.isRoom = false;
                }

                if (phoneNumberType.equals("1")) {

                } else {

                }
            } else if (dialPlanType == 2) {
                LogUtils.d("intercom", "****User Define*****CommunityCall:---->" + "phone_num_type_userDefine");
                String dialPlanDefine = (String) resultSet.getParameter("DIAL_PLAN_DEFINE");
                LogUtils.d("intercom", "dialPlanDefine=" + dialPlanDefine);
                // This method only ever sets isUserDefine to true and does not touch the
                // per-letter flags. A non-numeric template keeps the old userDefineBlank after the
                // stack trace is printed.
                Constants.isUserDefine = true;
                try {
                    Constants.userDefineBlank = Integer.parseInt(dialPlanDefine);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else {
                // Other plan types only log; no Constants field changes.
                LogUtils.d("intercom", "****User Define*****CommunityCall:---->other type");
            }
        }
    }

    /**
     * Asks for weather over a day count sent as the string "4"; the reply is not parsed in this
     * class.
     */
    public void getTemperature() {
        TSIParameterSet getDialPlan = new TSIParameterSet();
        getDialPlan.addParameter("COMMAND_TYPE", "CMD_QUERY_WEATHER");
        getDialPlan.addParameter("DAY_NUMBER", "4");
        TSIManager.Instance().sendCommand(getDialPlan);
    }

    /**
     * Sends the same command as MessagePresenter.getAllMessage.
     */
    public void getAllMessage() {
        TSIParameterSet getDialPlan = new TSIParameterSet();
        getDialPlan.addParameter("COMMAND_TYPE", "CMD_GET_ALL_COMMUNITY_MESSAGE");
        TSIManager.Instance().sendCommand(getDialPlan);
    }

    public void getRegisterInfo() {
        TSIParameterSet getDialPlan = new TSIParameterSet();
        getDialPlan.addParameter("COMMAND_TYPE", "CMD_GET_REGISTER_INFO");
        TSIManager.Instance().sendCommand(getDialPlan);
    }

    /**
     * Sends the request and returns at once; success is not checked here.
     */
    public void unRegister() {
        TSIParameterSet getDialPlan = new TSIParameterSet();
        getDialPlan.addParameter("COMMAND_TYPE", "CMD_UN_REGISTER");
        TSIManager.Instance().sendCommand(getDialPlan);
    }


    /**
     * Queries the community call setting; unlike the other senders, its command value has no CMD_
     * prefix.
     */
    public void getCallType(){
        TSIParameterSet getCallType = new TSIParameterSet();
        getCallType.addParameter("COMMAND_TYPE", "QUERY_COMMUNITY_CALL");
        TSIManager.Instance().sendCommand(getCallType);
    }

}
