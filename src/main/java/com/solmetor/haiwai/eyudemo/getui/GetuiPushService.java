package com.solmetor.haiwai.eyudemo.getui;

import com.igexin.sdk.PushService;

/**
 * 个推推送服务
 * 继承个推官方推送服务，无需额外实现
 */
public class GetuiPushService extends PushService {
}
