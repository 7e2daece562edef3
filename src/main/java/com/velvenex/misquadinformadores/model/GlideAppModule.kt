/*
 * Declares the app's Glide module so Glide's annotation processor generates its API.
 */
package com.velvenex.misquadinformadores.model

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

@GlideModule
class GlideAppModule : AppGlideModule()
