/*
 * Wraps a nullable Login payload in the shared RestBaseObject response base.
 */
package com.velvenex.misquadinformadores.model.pojos

import com.velvenex.misquadinformadores.model.rest.RestBaseObject

class LoginResponse : RestBaseObject() {
    var response : Login? = null
}
