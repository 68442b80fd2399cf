/*
 * Declares account operations. getUserInfo reads an account. register takes seven strings,
 * including sendSMS. updateUserInfo changes phone and name. login takes a uuid. updatePassword and
 * restPw share the same parameters but return StatusInfo and UserStatusInfo respectively. sendCode
 * takes an Integer type.
 */
package com.elterix.home.boco.service;

import com.welrarix.transnms.server.bo.ibo.IBusinessObject;
import com.elterix.home.boco.json.StatusInfo;
import com.elterix.home.boco.json.StringStatusInfo;
import com.elterix.home.boco.json.UserStatusInfo;

/**
 * 定义所有用户接口
 */
public interface UserService extends IBusinessObject
{
    UserStatusInfo getUserInfo(String account);

    StatusInfo register(String phone, String account, String pwd, String areaId, String email, String name,String sendSMS);

    StatusInfo updateUserInfo(String account,String phone,String name);

    UserStatusInfo login(String account,String pwd,String uuid);

    UserStatusInfo logout(String account);


    StatusInfo updatePassword(String phone,String oldPwd, String newPwd);

    UserStatusInfo restPw(String phone, String oldPwd, String newPwd);

    StringStatusInfo sendCode(String account,Integer type);
}
