/*
 * Named template, keyed by TemplateID, holding a list of FlowEmpInfo entries.
 */
package flow.model;

import java.util.ArrayList;
import java.util.List;

public class FlowTemplate {
        public List<FlowEmpInfo> Emps;
        public String Name;
        public String TemplateID;

        /**
         * Emps starts as an empty list, so callers can add to it without a null check.
         */
        public FlowTemplate(){
                Emps = new ArrayList<FlowEmpInfo>();
        }
}
