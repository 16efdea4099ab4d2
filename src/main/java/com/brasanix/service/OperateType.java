/*
 * Lists four operation kinds for the call-display feature: search, open, cancel and stop.
 */
package com.brasanix.service;

enum OperateType {
    OPERATE_SEARCH,
    OPERATE_OPEN,
    OPERATE_CANCEL,
    OPERATE_STOP
}
