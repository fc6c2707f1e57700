/*
 * Carries the fields of a request to join a class by invite code, with a client-side completeness
 * check that callers use before sending.
 */
package com.zenvono.remote.join;

import android.text.TextUtils;

import com.zenvono.utils.IGsonEntity;

import java.io.Serializable;

/**
 * 申请加班请求<br>
 * url:/join3/classes	<br>
 * 
 * <p>
 * 
 * {<br>
 * "studentName"//String（studentName,学生名称）<br>
 * "relation"//String<br>(relation,与学生的关系)<br>
 * "isStudent"//boolean<br>(isStudent,是否是学生)<br>
 * "mobile"//String<br>（mobile,手机号码）<br>
 * "classesCode"//String<br>（classesCode,班级邀请码）<br>
 * }
 */
public class JoinClasses {

    public static class Request implements IGsonEntity, Serializable {
        public String studentName;  //学生姓名
        public String classesCode;  //班级邀请码
        public String relation;     //关系
        /**
         * A Boolean object, not a primitive, so an unset value stays null and isValid can reject
         * it. A primitive would default to false.
         */
        public Boolean isStudent;   //是否是学生
        public String mobile;      //手机号码

        public boolean isValid() {
            // Requires a code, a student name, a mobile number and an explicit isStudent. relation
            // is not checked, so it may be empty.
            return !TextUtils.isEmpty(classesCode) && !TextUtils.isEmpty(studentName)
                    && isStudent != null && !TextUtils.isEmpty(mobile);
        } 
    }
}
