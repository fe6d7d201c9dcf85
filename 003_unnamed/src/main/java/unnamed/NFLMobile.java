/*
 * Entry subclass of NFLMidlet that adds no behaviour of its own.
 */
package unnamed;

import com.lanbedex.gui.NFLMidlet;

public class NFLMobile extends NFLMidlet {

}
