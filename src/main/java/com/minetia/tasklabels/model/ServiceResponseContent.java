package com.minetia.tasklabels.model;

/**
 * Body of the membership envelope, as the app's push registration reads it: the same as the
 * membership platform's.
 */
public class ServiceResponseContent extends com.minetia.commom.membership.ServiceResponseContent {
}
