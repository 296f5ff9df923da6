/*
 * Carries a login result: a map of owned resources keyed by string, plus the signed-in user's
 * info. ResourceBean wraps one resource name.
 */
package com.minetia.commom.membership;

import java.util.Map;

public class LoginOwedInfoSuccessBean {
    public Map<String,ResourceBean> owned;
    public SignInSucessBean userInfoDto;
    
    public static class ResourceBean {
        private String resourceName;

        /**
         * The name is fixed at construction, and no setter exists.
         */
        public ResourceBean(String resourceName) {
            this.resourceName = resourceName;
        }

        public String getResourceName() {
            return resourceName;
        }
    }
}
