package com.drabetro.ctmediacloud.base;

import java.io.Serializable;

/**
 * Base of the beans that screens show.
 */
public class BaseViewDataEntity implements Serializable {
}
