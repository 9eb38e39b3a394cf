package com.nortevan.bean;

/**
 * Empty bean for replies that carry no data.
 */
public class None {
}
