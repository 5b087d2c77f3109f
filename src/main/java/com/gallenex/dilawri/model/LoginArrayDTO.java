/*
 * Wraps LoginDTO entries in a DATA list that starts empty rather than null.
 */
package com.gallenex.dilawri.model;

import java.util.ArrayList;
import java.util.List;

public class LoginArrayDTO {

    public List<LoginDTO> DATA = new ArrayList<>();
}
