/*
 * Holds one join message. It combines the join details with class and sender information and a
 * status, and is parsed straight from JSON. isValid and invalidReason give a completeness check
 * and a reason resource for display.
 */
package com.zenvono.remote.join;

import android.text.TextUtils;

import com.zenvono.R;
import com.zenvono.utils.IGsonEntity;
import com.zenvono.utils.JsonHelper;

import java.io.Serializable;

public class JoinMessage implements IGsonEntity, Serializable {

    public static final int STATUS_PENDING = 0;
    public static final int STATUS_ACCEPTED = 1;
    /**
     * status takes one of these three values: new objects start at STATUS_PENDING (0), and accept
     * or refuse means 1 or 2.
     */
    public static final int STATUS_REFUSED = 2;

    public String studentName;  //学生姓名
    public String classesCode;  //班级邀请码
    public String relation;     //关系
    public Boolean isStudent;   //是否是学生
    public String classMaster; //班主任
    public String className; //班级
    public String sender;    //发送者
    public String greeting;  //发送者说的话

    /**
     * Starts as pending, so a freshly built message counts as undecided until status is set.
     */
    public int status = STATUS_PENDING;

    public static JoinMessage parseJsonString(String jsonString) {
        JoinMessage message = JsonHelper.parseObject(jsonString, JoinMessage.class);
        return message;
    }
    
    /**
     * Needs a class code, a student name, relation and a non-null isStudent. The sender, greeting
     * and class display fields are not checked.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(classesCode) && !TextUtils.isEmpty(studentName)
                && isStudent != null && !TextUtils.isEmpty(relation);
    }

    // 返回无效原因对应的字符串资源
    public int invalidReason() {
        int reason = 0;
     
        // Only the name and relation are checked, in that order.
        if (TextUtils.isEmpty(studentName)) {
            reason = R.string.join_student_name_empty; //学生姓名为空
        } else if (TextUtils.isEmpty(relation)) {
            reason = R.string.join_relation_empty; //关系为空
        } else {
            // Reached when name and relation are both set. This includes messages that fail
            // isValid only because of an empty classesCode or a null isStudent.
            throw new IllegalStateException("reason not support");
        }

        
        return reason;
    }
    
}
