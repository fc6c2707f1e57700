/*
 * Models a request to join a class through a 12-character invite code. isValid decides whether the
 * request can be sent, and invalidReason maps the first failed check to a string resource for
 * display.
 */
package com.zenvono.remote.join;

import android.text.TextUtils;

import com.zenvono.R;
import com.zenvono.utils.IGsonEntity;

import java.io.Serializable;

/**
 * 邀请申请班级<br>
 * url:/join3/classes/invite<br>
 * 
 * <p>
 * 
 * {</br>
 * "code"//String（code,班级/老师邀请码）</br>
 * "studentName"//String（studentName,学生名称）</br>
 * "isStudent"//boolean（isStudent,是否是学生）</br>
 * "relation"//String （relation,与学生的关系）</br>
 * }</br>
 */
public class JoinClassesInvite {

    public static class Request implements IGsonEntity, Serializable {

        public String code;// classesCode
        public String studentName;
        public Boolean isStudent;
        public String relation;

        public boolean isValid() {
            // The code must be exactly 12 characters. For example, an 11-character code fails here
            // even if every other field is filled.
            return !TextUtils.isEmpty(code) && code.length() == 12 && !TextUtils.isEmpty(studentName) 
                    && isStudent != null && !TextUtils.isEmpty(relation);
        }

        // 返回无效原因对应的字符串资源
        public int invalidReason() {
            // Checks run in order: name, then code presence, then code length, then relation. Only
            // the first failure is reported; an empty name and an empty code give
            // join_student_name_empty.
            int reason = 0;
            if (TextUtils.isEmpty(studentName)) {
                reason = R.string.join_student_name_empty; //学生姓名为空
            } else if (TextUtils.isEmpty(code)) {
                reason = R.string.join_invite_code_empty; //邀请码为空
            } else if (code.length() != 12) {
                reason = R.string.join_invite_code_wrong; //邀请码错误
            } else if (TextUtils.isEmpty(relation)) {
               reason = R.string.join_relation_empty; //关系为空
            } else {
                // Reached when none of the four checks fails, which includes the case where only
                // isStudent is null, so call this only after isValid has returned false.
                throw new IllegalStateException("reason not support");
            }
            return reason;
        }
    }
}
