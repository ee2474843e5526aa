package com.nordenix.tvvideo.bean;

import com.nordenix.BaseBean;

/**
 * s/user/Info 的结果 (UrlEnum.HTTP_UserInfo); callers only check that the request succeeded.
 */
public class UserInfoDetail extends BaseBean {
}
