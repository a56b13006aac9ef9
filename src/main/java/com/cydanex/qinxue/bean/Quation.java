package com.cydanex.qinxue.bean;

import java.io.Serializable;

/**
 * Plain holder of one question entry. toString prints every field, and unset fields appear as
 * "null". Serializable, so a Promise's PLAYER_QA_LIST passes through object2String.
 */
public class Quation implements Serializable {
    public String tucid;
    public String question;
    public String answer;
    public String optionC;
    public String optionD;
    public String tuid;
    public String optionA;
    public String optionB;
    public String time;

    @Override
    public String toString() {
        return "Quation{" +
                "tucid='" + tucid + '\'' +
                ", question='" + question + '\'' +
                ", answer='" + answer + '\'' +
                ", optionC='" + optionC + '\'' +
                ", optionD='" + optionD + '\'' +
                ", tuid='" + tuid + '\'' +
                ", optionA='" + optionA + '\'' +
                ", optionB='" + optionB + '\'' +
                ", time='" + time + '\'' +
                '}';
    }
}
