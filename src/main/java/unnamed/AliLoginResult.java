/*
 * Data holder for a single user id string; Lombok's @Data generates its accessors.
 */
package unnamed;

import lombok.Data;

@Data
public class AliLoginResult {

    public String aliUserId;
}
