/*
 * Holds a user record parsed from the server and answers role questions about it. The is-methods
 * compare identity, stu_identity, pycc and sex with fixed literals, so a null field gives false
 * (or true for isBoy). Through BaseBean the record also acts as a receiver: getId hands out
 * user_id and getReceiverType the fixed kind 2. equals and hashCode are paired so that equal
 * records always share one hash, because both depend on user_id. isSelf reads the running
 * WhistleApplication instance, so it can only be true once that instance exists and knows a user
 * id.
 */
package com.prirarix.whistle.common.entity;

import com.prirarix.whistle.common.app.WhistleApplication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A user as the server describes one: the logged-in user (my_info), a contact, a notice sender or
 * a receipt replier. identity is "teacher", "student", "parent", "other" or "visitor";
 * stu_identity "parent" marks a student account used in parent mode; sex is "boy" or "girl";
 * pycc is the study level ("bachelor", "master", "doctor").
 */
public class UserBean extends BaseBean implements Serializable {

    /**
     * A fixed version id lets serialized copies be read back after compatible edits to the class;
     * changing it makes copies written before the change fail to load.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Built once with every field unset: its getId is null, every identity and level check is
     * false, isSelf is false and getOrg is an empty list.
     */
    private static final UserBean DEFAULT_USER = new UserBean();

    /**
     * Server user id, and the single field that getId, isSelf and hashCode all rely on.
     */
    private String user_id;
    private String jid;
    private String name;
    private String nick_name;
    private String sex;
    private String head;
    private String id_photo;
    private String mood_words;
    /**
     * Read only through the exact, case-sensitive compares in the five identity checks below; a
     * value outside those five, or null, makes every one of them false.
     */
    private String identity;
    private String stu_identity;
    private String student_number;
    private String card_number;
    private String pycc;
    private String sznj;
    private String celphone;
    private String landline;
    private String officephone;
    private String email;
    private String qqcode;
    private String wechatcode;
    private String title;
    private List<String> l_title;
    private List<String> l_subject;
    private String course_name;
    private String parent_title;
    /**
     * Starts as an empty list, so a user built in code, such as DEFAULT_USER, returns an empty
     * list from getOrg rather than null; orgPath below starts null instead.
     */
    private List<OrgInfoBean> org = new ArrayList<OrgInfoBean>();
    private List<OrgInfoBean> orgPath;
    private String short_url;
    private String skey;
    private String verify;
    private String verify_phone;
    private String parentBind;
    private int parentActive;
    private long parentActiveTime;
    private String receipt_opt_info;
    /** Receiver kind of a user among the BaseBean kinds. */
    private int receiverType = 2;

    /**
     * The one user that stands for "nobody logged in"; callers compare against it by reference.
     */
    public static UserBean getDefaultUser() {
        // Returns the shared instance, not a copy, so a setter called on it changes what every
        // later caller sees.
        return DEFAULT_USER;
    }

    @Override
    public String getId() {
        // BaseBean's id is user_id, so a receiver's id and this class's hashCode come from the
        // same field.
        return user_id;
    }

    @Override
    public int getReceiverType() {
        // Returns the field initialised to 2; no method here changes it, and equals leaves it out
        // of the compare.
        return receiverType;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    /**
     * A missing sex counts as boy.
     */
    public boolean isBoy() {
        // Any sex other than exactly "girl" gives true: "boy", null and a differently cased "Girl"
        // all count as boy.
        return !isGirl();
    }

    public boolean isGirl() {
        // The literal comes first, so a null sex returns false instead of throwing.
        return "girl".equals(sex);
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getId_photo() {
        return id_photo;
    }

    public void setId_photo(String id_photo) {
        this.id_photo = id_photo;
    }

    public String getMood_words() {
        return mood_words;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public boolean isTeacher() {
        return "teacher".equals(identity);
    }

    public boolean isStudent() {
        return "student".equals(identity);
    }

    public boolean isParent() {
        return "parent".equals(identity);
    }

    public boolean isOther() {
        return "other".equals(identity);
    }

    public boolean isVisitor() {
        return "visitor".equals(identity);
    }

    /**
     * True when this session is a student account signed in in parent mode.
     */
    public boolean isStuParent() {
        // Does not look at identity: a record counts as parent mode whenever stu_identity is
        // "parent", whatever identity says.
        return "parent".equals(stu_identity);
    }

    public String getStudent_number() {
        return student_number;
    }

    public String getCard_number() {
        return card_number;
    }

    public String getPycc() {
        return pycc;
    }

    public boolean isBachelor() {
        // Exact, case-sensitive match; a null or unknown pycc makes the bachelor, master and
        // doctor checks all false.
        return "bachelor".equals(pycc);
    }

    public boolean isMaster() {
        return "master".equals(pycc);
    }

    public boolean isDoctor() {
        return "doctor".equals(pycc);
    }

    public String getSznj() {
        return sznj;
    }

    public String getCelphone() {
        return celphone;
    }

    public void setCelphone(String celphone) {
        this.celphone = celphone;
    }

    public String getLandline() {
        return landline;
    }

    public void setLandline(String landline) {
        this.landline = landline;
    }

    public String getOfficephone() {
        return officephone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getQqcode() {
        return qqcode;
    }

    public String getWechatcode() {
        return wechatcode;
    }

    public String getTitle() {
        return title;
    }

    public List<String> getL_title() {
        return l_title;
    }

    public List<String> getL_subject() {
        return l_subject;
    }

    public String getCourse_name() {
        return course_name;
    }

    public void setCourse_name(String course_name) {
        this.course_name = course_name;
    }

    public String getParent_title() {
        return parent_title;
    }

    public List<OrgInfoBean> getOrg() {
        return org;
    }

    public List<OrgInfoBean> getOrgPath() {
        return orgPath;
    }

    public void setOrgPath(List<OrgInfoBean> orgPath) {
        // Stores the given list itself, so later changes to that list show through getOrgPath and
        // in equals.
        this.orgPath = orgPath;
    }

    public String getShort_url() {
        return short_url;
    }

    public void setShort_url(String short_url) {
        this.short_url = short_url;
    }

    public String getSkey() {
        return skey;
    }

    public void setSkey(String skey) {
        this.skey = skey;
    }

    public String getVerify() {
        return verify;
    }

    public void setVerify(String verify) {
        this.verify = verify;
    }

    public String getVerify_phone() {
        return verify_phone;
    }

    public void setVerify_phone(String verify_phone) {
        this.verify_phone = verify_phone;
    }

    public String getParentBind() {
        return parentBind;
    }

    public void setParentBind(String parentBind) {
        this.parentBind = parentBind;
    }

    /**
     * 1 once the bound parent account has been activated.
     */
    public boolean isParentActive() {
        // The raw int is kept and the flag is worked out on each read: 1 gives true, while 0, 2 or
        // any other value gives false.
        return parentActive == 1;
    }

    public void setParentActive(int parentActive) {
        this.parentActive = parentActive;
    }

    /**
     * Activation time of the parent account, in seconds.
     */
    public long getParentActiveTime() {
        return parentActiveTime;
    }

    public void setParentActiveTime(long parentActiveTime) {
        this.parentActiveTime = parentActiveTime;
    }

    public String getReceipt_opt_info() {
        return receipt_opt_info;
    }

    /**
     * True when this is the logged-in user.
     */
    public boolean isSelf() {
        // Read into a local once, so the null check and the getUserId call use the same instance.
        WhistleApplication app = WhistleApplication.instance;
        // user_id is checked first, so equals is never called on null. With no application
        // instance or no id the answer is false, and an app user id of null also gives false.
        return user_id != null && app != null && user_id.equals(app.getUserId());
    }

    /**
     * Equal when every field the server sends is equal, so a stored copy can be checked for
     * changes; selection state of subclasses is not compared.
     */
    @Override
    public boolean equals(Object o) {
        // The same reference skips the long field-by-field compare.
        if (this == o) {
            return true;
        }
        // Uses instanceof, not getClass, so a subclass instance can equal a plain UserBean holding
        // the same fields; null gives false here.
        if (!(o instanceof UserBean)) {
            return false;
        }
        UserBean u = (UserBean) o;
        // Objects.equals treats two nulls as equal. The list fields compare element by element in
        // order, so the same orgs in another order count as a change.
        return Objects.equals(user_id, u.user_id) && Objects.equals(jid, u.jid)
                && Objects.equals(name, u.name) && Objects.equals(nick_name, u.nick_name)
                && Objects.equals(sex, u.sex) && Objects.equals(head, u.head)
                && Objects.equals(id_photo, u.id_photo) && Objects.equals(mood_words, u.mood_words)
                && Objects.equals(identity, u.identity) && Objects.equals(stu_identity, u.stu_identity)
                && Objects.equals(student_number, u.student_number)
                && Objects.equals(card_number, u.card_number) && Objects.equals(pycc, u.pycc)
                && Objects.equals(sznj, u.sznj) && Objects.equals(celphone, u.celphone)
                && Objects.equals(landline, u.landline) && Objects.equals(officephone, u.officephone)
                && Objects.equals(email, u.email) && Objects.equals(qqcode, u.qqcode)
                && Objects.equals(wechatcode, u.wechatcode) && Objects.equals(title, u.title)
                && Objects.equals(l_title, u.l_title) && Objects.equals(l_subject, u.l_subject)
                && Objects.equals(course_name, u.course_name)
                && Objects.equals(parent_title, u.parent_title)
                && Objects.equals(org, u.org) && Objects.equals(orgPath, u.orgPath)
                && Objects.equals(short_url, u.short_url) && Objects.equals(skey, u.skey)
                && Objects.equals(verify, u.verify) && Objects.equals(verify_phone, u.verify_phone)
                && Objects.equals(parentBind, u.parentBind) && parentActive == u.parentActive
                && parentActiveTime == u.parentActiveTime
                && Objects.equals(receipt_opt_info, u.receipt_opt_info);
    }

    @Override
    public int hashCode() {
        // Hashes only user_id, which stays consistent with equals because equal users must have
        // equal ids. Two users that differ only in name share one hash, and a null id hashes to 0.
        return Objects.hashCode(user_id);
    }
}
