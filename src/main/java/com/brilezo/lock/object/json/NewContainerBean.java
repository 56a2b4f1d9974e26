package com.brilezo.lock.object.json;

import java.io.Serializable;

/**
 * This class adds no fields, so its state is only what BaseElementBean holds, and it differs from
 * that class by type alone.
 */
public class NewContainerBean extends BaseElementBean implements Serializable {

}
