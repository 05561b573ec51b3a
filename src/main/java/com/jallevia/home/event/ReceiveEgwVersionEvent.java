package com.jallevia.home.event;

/**
 *
 * 网关版本类型
 */

public class ReceiveEgwVersionEvent {
}
