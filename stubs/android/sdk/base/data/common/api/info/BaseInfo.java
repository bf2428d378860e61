// Stands in for the zoloz face SDK's data base class (sdk.base.data.common.api.info.BaseInfo).
package sdk.base.data.common.api.info;

import java.io.Serializable;

public class BaseInfo implements Serializable {
}
