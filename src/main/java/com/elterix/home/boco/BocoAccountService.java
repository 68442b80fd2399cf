/*
 * Groups the UserService operations under one interface and declares no methods of its own.
 */
package com.elterix.home.boco;

import com.elterix.home.boco.service.UserService;

public interface BocoAccountService extends UserService
{

}
