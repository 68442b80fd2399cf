package com.welrarix.uc.shome.sqlite.pro;

import com.welrarix.sqlite.annotation.Column;
import com.welrarix.sqlite.annotation.Id;
import com.welrarix.sqlite.annotation.Table;

/**
 * One row of SHOME_LOGININFO; only its table is used so far (BaseDBHelper creates it).
 */
@Table(name = "SHOME_LOGININFO")
public class SHomeLoginInfo {

	@Id
	@Column(name = "_id")
	private int id;

	@Column(name = "USER_NAME", type = "varchar", length = 30)
	private String userName;

	@Column(name = "PASSWORD", type = "varchar", length = 50)
	private String password;

}
