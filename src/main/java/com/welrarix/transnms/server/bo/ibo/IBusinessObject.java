package com.welrarix.transnms.server.bo.ibo;

/**
 * 所有BO接口的标记接口
 */
public interface IBusinessObject {
}
