/*
 * Mirrors the nesting of the car series reply: a list of instruction entries, each holding a list
 * of parameters, and each parameter holding one paramVals text. To read the series, a caller walks
 * instructionAndParams, then paramList, then splits paramVals; for example, "A;B;C" gives three
 * choices. Any list the reply leaves out stays null.
 */
package com.fennovel.app.entitys;

import java.util.List;

/**
 * The car series a V50+ device can be set to: paramVals lists them separated by ";".
 */
public class V50Chexi {
    private List<InstructionAndParamsBean> instructionAndParams;

    public List<InstructionAndParamsBean> getInstructionAndParams() {
        return instructionAndParams;
    }

    public void setInstructionAndParams(List<InstructionAndParamsBean> instructionAndParams) {
        this.instructionAndParams = instructionAndParams;
    }

    public static class InstructionAndParamsBean {
        private List<ParamListBean> paramList;

        public List<ParamListBean> getParamList() {
            return paramList;
        }

        public void setParamList(List<ParamListBean> paramList) {
            this.paramList = paramList;
        }

        public static class ParamListBean {
            private String paramVals;

            public String getParamVals() {
                return paramVals;
            }

            public void setParamVals(String paramVals) {
                this.paramVals = paramVals;
            }
        }
    }
}
