/*
 * Carries one member's id and name with sign-in counts: an overall total, a month total and a flag
 * for today.
 */
package com.caldanor.czzgh.bean.signIn;

import com.caldanor.czzgh.bean.BaseBean;

public class SignInCountResultBean  extends BaseBean {
    /**
     * Every field starts as an empty string rather than null, so getters return "" until a setter
     * stores a value. The counts stay as text and must be parsed before any arithmetic.
     */
    private String allTotal = "";
    private String memberId = "";
    private String member_name = "";
    private String monthtotal = "";
    private String isSignedToday = "";

    public String getAllTotal() {
        return allTotal;
    }

    public void setAllTotal(String allTotal) {
        this.allTotal = allTotal;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getMember_name() {
        return member_name;
    }

    public void setMember_name(String member_name) {
        this.member_name = member_name;
    }

    public String getMonthtotal() {
        return monthtotal;
    }

    public void setMonthtotal(String monthtotal) {
        this.monthtotal = monthtotal;
    }

    public String getIsSignedToday() {
        return isSignedToday;
    }

    public void setIsSignedToday(String isSignedToday) {
        this.isSignedToday = isSignedToday;
    }
}
