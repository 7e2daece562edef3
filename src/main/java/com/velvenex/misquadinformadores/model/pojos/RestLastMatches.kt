/*
 * Extends RestBaseObject with a nullable MatchResponse that stays null until assigned.
 */
package com.velvenex.misquadinformadores.model.pojos

import com.velvenex.misquadinformadores.model.rest.RestBaseObject

class RestLastMatches : RestBaseObject() {
    var response: MatchResponse? = null
}
