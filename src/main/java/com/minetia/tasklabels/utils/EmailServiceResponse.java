package com.minetia.tasklabels.utils;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.minetia.tasklabels.model.Data;

/**
 * Reply of the e-mail send request, read by Jackson: errorCode and errorMessage.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class EmailServiceResponse extends Data {
}
