// Small working replacement for the date picker's selection mode; not the library's code. Only single-day picking.
package cn.aigestudio.datepicker.cons;

public enum DPMode {
    SINGLE
}
