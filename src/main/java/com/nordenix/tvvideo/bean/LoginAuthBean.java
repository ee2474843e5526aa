package com.nordenix.tvvideo.bean;

import com.nordenix.BaseBean;

/**
 * auth/LoginAuth 的结果 (UrlEnum.HTTP_LoginAuth); no caller reads it yet.
 */
public class LoginAuthBean extends BaseBean {
}
