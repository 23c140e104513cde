package com.ibm.mq;

/**
 * Stand-in for the queue manager's client classes: the options of a put, none of which the
 * project sets.
 */
public class MQPutMessageOptions {
} // end of MQPutMessageOptions
