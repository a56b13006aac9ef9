/*
 * Plain Serializable data holder with twenty public fields: fifteen strings, four fastjson
 * JSONObject values and one list of Quation entries. Nothing here parses, converts or checks the
 * values. Callers fill and read the fields directly, and toString lists all twenty for logging.
 */
package com.cydanex.qinxue.bean;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

public class Promise implements Serializable {
    /**
     * Fixed rather than computed, so serialized copies still read back after compatible changes to
     * the fields.
     */
    private static final long serialVersionUID = 4575104547781754026L;
    public JSONObject VIDEO_INFO;
    public String VIDEO_AD;
    public String BLACK_PROCESS;
    public String SERVER_TIME;
    /**
     * Elements are Quation, which is itself Serializable, so the list is serialized along with the
     * holder.
     */
    public ArrayList<Quation> PLAYER_QA_LIST;
    public JSONObject PLAYER_LINES_CFG;
    public String PLAYER_QA_TIMEOUT;
    public String PURVIEW;
    public String PLAYER_VOLUMN;
    public JSONObject USER;
    public String PLAYER_COPYRIGHT;
    public String PLAYER_NICKNAME_TIMES;
    public String PLAYER_SN;
    public String PURVIEW_FLAG;
    public String VIDEO_AD_TIME;
    public JSONObject COURSE_INFO;
    public String PLAYER_COPYRIGHT_URL;
    public String VIDEO_LIST;
    public String BACK_URL;
    public String PLAYER_LINE_CURRENT;

    @Override
    public String toString() {
        // The JSON fields print as their JSON text; a field that was not filled prints as null.
        return "Promise{" +
                "VIDEO_INFO=" + VIDEO_INFO +
                ", VIDEO_AD='" + VIDEO_AD + '\'' +
                ", BLACK_PROCESS='" + BLACK_PROCESS + '\'' +
                ", SERVER_TIME='" + SERVER_TIME + '\'' +
                ", PLAYER_QA_LIST=" + PLAYER_QA_LIST +
                ", PLAYER_LINES_CFG=" + PLAYER_LINES_CFG +
                ", PLAYER_QA_TIMEOUT='" + PLAYER_QA_TIMEOUT + '\'' +
                ", PURVIEW='" + PURVIEW + '\'' +
                ", PLAYER_VOLUMN='" + PLAYER_VOLUMN + '\'' +
                ", USER=" + USER +
                ", PLAYER_COPYRIGHT='" + PLAYER_COPYRIGHT + '\'' +
                ", PLAYER_NICKNAME_TIMES='" + PLAYER_NICKNAME_TIMES + '\'' +
                ", PLAYER_SN='" + PLAYER_SN + '\'' +
                ", PURVIEW_FLAG='" + PURVIEW_FLAG + '\'' +
                ", VIDEO_AD_TIME='" + VIDEO_AD_TIME + '\'' +
                ", COURSE_INFO=" + COURSE_INFO +
                ", PLAYER_COPYRIGHT_URL='" + PLAYER_COPYRIGHT_URL + '\'' +
                ", VIDEO_LIST='" + VIDEO_LIST + '\'' +
                ", BACK_URL='" + BACK_URL + '\'' +
                ", PLAYER_LINE_CURRENT='" + PLAYER_LINE_CURRENT + '\'' +
                '}';
    }
}
