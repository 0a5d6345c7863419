package com.belsara.model

import java.io.Serializable

/**
 * Common superclass of the app's models. Serializable, so models can travel in a Bundle; it adds no
 * state and leaves equals/hashCode to the data classes.
 */
open class BaseModel : Serializable
